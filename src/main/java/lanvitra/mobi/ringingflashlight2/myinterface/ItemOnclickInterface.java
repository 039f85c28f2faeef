/*
 * Receives a clicked item's package, its show flag and its name.
 */
package lanvitra.mobi.ringingflashlight2.myinterface;

public interface ItemOnclickInterface {
    void itemclick(String pkg, boolean isShow, String name);
}
