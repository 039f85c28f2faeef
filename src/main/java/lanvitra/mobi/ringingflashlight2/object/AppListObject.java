/*
 * Holds one app row: icon, label, package and a selected flag. GetAppListAsynctask builds these
 * from the system query or the table, and Table.TableApps.Insert stores isSelect as 1 or 2. Every
 * field has a setter, so an entry can change after it is built.
 */
package lanvitra.mobi.ringingflashlight2.object;

import android.graphics.drawable.Drawable;

public class AppListObject {
    Drawable icon;
    String nameApp;
    boolean isSelect;
    String pkg;
    public AppListObject(Drawable icon, String nameApp, String pkg, boolean isSelect) {
        this.icon = icon;
        this.nameApp = nameApp;
        this.pkg = pkg;
        this.isSelect = isSelect;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }


}
