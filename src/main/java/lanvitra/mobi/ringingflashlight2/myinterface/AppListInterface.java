/*
 * Receives the loaded app entries and how many of them are selected.
 */
package lanvitra.mobi.ringingflashlight2.myinterface;

import java.util.ArrayList;

import lanvitra.mobi.ringingflashlight2.object.AppListObject;

public interface AppListInterface {
    void ListApp(ArrayList<AppListObject> list, int numberAppSelected);
}
