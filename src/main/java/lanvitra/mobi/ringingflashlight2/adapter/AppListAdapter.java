/*
 * Shows a list of apps, each row with an icon, a name and a checkbox. The rows are backed by a
 * caller-supplied list of AppListObject that the adapter reads and changes in place. Tapping
 * either the row or its checkbox reports the app's package, its selection before the tap and its
 * name to onclickInterface, then flips the checkbox and stores the new state back in the object.
 * SelectAll changes every item at once and saves each choice through Table.TableApps before
 * redrawing.
 */
package lanvitra.mobi.ringingflashlight2.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lanvitra.mobi.ringingflashlight2.R;
import lanvitra.mobi.ringingflashlight2.activity.MyApplication;
import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.myinterface.ItemOnclickInterface;
import lanvitra.mobi.ringingflashlight2.object.AppListObject;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolderAppList> {

    ArrayList<AppListObject> appListObjects;
    Context context;
    /**
     * Must be set before the first tap, because both click handlers call it without a null check.
     */
    public ItemOnclickInterface onclickInterface;

    public AppListAdapter(Context context, ArrayList<AppListObject> appListObjects) {
        this.context = context;
        this.appListObjects = appListObjects;
    }
    @Override
    public ViewHolderAppList onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderAppList(LayoutInflater.from(context).inflate(R.layout.item_app_list,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolderAppList holder, int position) {
        // A null entry leaves the recycled row showing whatever it last displayed, since no view
        // is reset for it.
        AppListObject appListObject = appListObjects.get(position);
        if (appListObject!=null){
            holder.imgIcon.setImageDrawable(appListObject.getIcon());
            holder.txtNameApp.setText(appListObject.getNameApp());
            // Both branches set the checkbox explicitly, because a recycled holder may still carry
            // the previous row's checked state.
            if (appListObject.isSelect()){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return appListObjects.size();
    }

    public  class ViewHolderAppList extends RecyclerView.ViewHolder{

        AppCompatImageView imgIcon;
        AppCompatTextView txtNameApp;
        AppCompatCheckBox checkBox;

        public ViewHolderAppList(View itemView) {
            super(itemView);

            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtNameApp = itemView.findViewById(R.id.txtNameApp);
            checkBox = itemView.findViewById(R.id.cbSelect);

            // The checkbox has already toggled itself by the time onClick runs. The handler
            // therefore sets the checkbox from the model instead of trusting the view.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition maps the holder to its current list index, which stays
                    // correct after rows move without a rebind.
                    AppListObject appListObject = appListObjects.get(getAdapterPosition());
                    onclickInterface.itemclick(appListObject.getPkg(),
                            appListObject.isSelect(), appListObject.getNameApp());
                    // The listener receives the state from before the tap. For example, isSelect
                    // false is reported as false, then the checkbox becomes true and the object
                    // copies true from it.
                    checkBox.setChecked(!appListObject.isSelect());
                    appListObject.setSelect(checkBox.isChecked());
                }
            });

            // Takes whatever font_Nexa_L holds when the holder is created. If the font is still
            // null, the TextView keeps its default typeface.
            txtNameApp.setTypeface(MyApplication.font_Nexa_L);

            // The row click repeats the checkbox logic, so tapping anywhere on the row behaves
            // exactly like tapping the box.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppListObject appListObject = appListObjects.get(getAdapterPosition());
                    onclickInterface.itemclick(appListObject.getPkg(),
                            appListObject.isSelect(), appListObject.getNameApp());
                    checkBox.setChecked(!appListObject.isSelect());
                    appListObject.setSelect(checkBox.isChecked());
                }
            });
        }
    }

    /**
     * The flag works in reverse of the method name: true deselects every app and false selects
     * every app. Each change is written to Table.TableApps by package, and then a single
     * notifyDataSetChanged redraws all rows. With an empty list, only the redraw happens.
     */
    public void SelectAll(boolean is){
        if (is){
            for (AppListObject app: appListObjects) {
                app.setSelect(false);
                new Table.TableApps().Update(app.getPkg(),false);
            }
        }else {
            for (AppListObject app: appListObjects) {
                app.setSelect(true);
                new Table.TableApps().Update(app.getPkg(),true);
            }
        }
        notifyDataSetChanged();
    }
}
