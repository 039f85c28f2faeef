/*
 * Shows a list of AppListObject items in one column, each with a check state, plus a
 * selected/total counter and a select-all toggle. initView attaches an empty adapter, then
 * initData starts GetAppListAsynctask, which reports back through ListApp with the list and a
 * starting selected count. Item taps return through itemclick, and every counter change ends in
 * UpdateUI, which derives selectAll and the header text from the two counts. A collapsing-toolbar
 * listener cross-fades two titles.
 */
package lanvitra.mobi.ringingflashlight2;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import qiu.niorgai.StatusBarCompat;

import lanvitra.mobi.ringingflashlight2.activity.MyApplication;
import lanvitra.mobi.ringingflashlight2.adapter.AppListAdapter;
import lanvitra.mobi.ringingflashlight2.asynctask.GetAppListAsynctask;
import lanvitra.mobi.ringingflashlight2.database.Table;
import lanvitra.mobi.ringingflashlight2.myinterface.AppListInterface;
import lanvitra.mobi.ringingflashlight2.myinterface.ItemOnclickInterface;
import lanvitra.mobi.ringingflashlight2.object.AppListObject;

public class ListAppActivity extends AppCompatActivity implements ItemOnclickInterface,AppListInterface {
    AppBarLayout appBarLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    RecyclerView recyclerListApp;
    AppListAdapter appListAdapter;
    ArrayList<AppListObject> appListObjects;
    AppCompatTextView title1,title2,numberApp;
    AppCompatImageButton imgSelectAll,imgButtonBack;
    /**
     * Counts behind the "selected/total" text: numberAppDevice is the list size from ListApp, and
     * numberAppSelected is kept in step by itemclick and the select-all button.
     */
    int numberAppDevice=0,numberAppSelected=0;
    /**
     * upcollap records which title is faded in, so each toolbar threshold crossing animates once;
     * selectAll is rewritten by every UpdateUI.
     */
    boolean upcollap = false,selectAll=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        initView();
        initData();
    }

    private void initView() {
        StatusBarCompat.setStatusBarColor(this,ContextCompat.getColor(this,R.color.green));
        recyclerListApp=findViewById(R.id.recyclerListApp);
        collapsingToolbarLayout = findViewById(R.id.collapsing);
        appBarLayout=findViewById(R.id.appbar);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        numberApp=findViewById(R.id.numberApp);
        imgSelectAll=findViewById(R.id.imgSelectAll);
        imgButtonBack=findViewById(R.id.imgButtonBack);
        title1.setTypeface(MyApplication.font_Nexa_B);
        title2.setTypeface(MyApplication.font_Nexa_L);
        numberApp.setTypeface(MyApplication.font_Nexa_B);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayoutListener());
        title1.setAlpha(0.0f);
        title2.setAlpha(1.0f);
        recyclerListApp.setHasFixedSize(true);
        // A span count of 1 lays items out as a single column.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getApplication(),1);
        recyclerListApp.setLayoutManager(gridLayoutManager);
        // The list starts empty; ListApp later replaces this adapter with one built on the loaded
        // list.
        appListObjects=new ArrayList<>();
        appListAdapter=new AppListAdapter(this,appListObjects);
        appListAdapter.onclickInterface=this;

        recyclerListApp.setAdapter(appListAdapter);
        imgButtonBack.setOnClickListener(new ButtonBackClick());
        imgSelectAll.setOnClickListener(new ButtonSelectAllClick());

    }

    private void initData() {
        GetAppListAsynctask getAppListAsynctask = new GetAppListAsynctask();
        getAppListAsynctask.appListInterface = this;
        // The result arrives later through ListApp, and no counter text is set before then.
        getAppListAsynctask.execute(this);
    }

    /**
     * isCheck is the item's state before the tap, so the stored flag and the counter move to the
     * opposite state. Example: with 3 of 5 selected, tapping an unchecked app writes true and
     * gives 4/5.
     */
    @Override
    public void itemclick(String pkg,boolean isCheck,String nameApp) {
        new Table.TableApps()
                .Update(pkg, !isCheck);
        if(!isCheck){
            numberAppSelected++;
        }else {
            numberAppSelected--;
        }
        UpdateUI();

    }

    /**
     * The click listener must be re-attached because it is a field on the new adapter. The
     * selected count is taken as given, not recounted from the list.
     */
    @Override
    public void ListApp(ArrayList<AppListObject> appLists,int numberAppSelected) {
        appListAdapter=new AppListAdapter(this,appLists);
        appListAdapter.onclickInterface=this;
        recyclerListApp.setAdapter(appListAdapter);
        numberAppDevice=appLists.size();
        this.numberAppSelected=numberAppSelected;
        UpdateUI();

    }
    /**
     * The counts are equal for an empty list with 0 selected as well, which shows 0/0 with the
     * check-all icon. Example: 3 of 5 shows the uncheck icon and 3/5.
     */
    private void UpdateUI() {
        if(numberAppSelected==numberAppDevice){
            selectAll=true;
            imgSelectAll.setImageResource(R.drawable.ic_check_all);
        }else {
            selectAll=false;
            imgSelectAll.setImageResource(R.drawable.uncheckall);
        }
        numberApp.setText(numberAppSelected+"/"+numberAppDevice);
    }

    /**
     * Toggles between none and all. The adapter receives the pre-click selectAll value, and
     * UpdateUI then recomputes selectAll from the new count.
     */
    private class ButtonSelectAllClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(selectAll){
            numberAppSelected=0;
            }else {
                numberAppSelected=numberAppDevice;
            }
            appListAdapter.SelectAll(selectAll);


            UpdateUI();
        }
    }

    private class ButtonBackClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            finish();
        }
    }

    /**
     * verticalOffset is 0 when fully expanded and turns negative while collapsing, so height plus
     * offset is the visible toolbar height. Example: height 600 and minimum 150 give a threshold
     * of 300, crossed below offset -300.
     */
    private  class AppBarLayoutListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Swap the two titles once the toolbar is nearly collapsed
            if (collapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(collapsingToolbarLayout)) {

                if (!upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title2, "Alpha", 1, 0);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(title1, "Alpha", 0, 1);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    upcollap = true;
                    Log.e("AppDebug", "*********************");

                }


            } else {
                if (upcollap) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(title1, "Alpha", 1, 0);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    objectAnimator = ObjectAnimator.ofFloat(title2, "Alpha", 0, 1);
                    objectAnimator.setStartDelay(50);
                    objectAnimator.start();
                    upcollap = false;
                    Log.e("AppDebug", "///////////////////////////////////");
                }
            }
        }
    }
}
