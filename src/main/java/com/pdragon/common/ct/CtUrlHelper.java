package com.pdragon.common.ct;

import com.pdragon.common.UserApp;

public class CtUrlHelper {

    /** The id of the app's resource of that type ("string", "drawable", ...) and name; -1 when it has none. */
    public static int getIdByName(String type, String name) {
        // Needs UserApp.onCreate to have run first. Before that, curApp() is null and this line
        // throws.
        UserApp app = UserApp.curApp();
        // getIdentifier answers 0 for a name it doesn't know.
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        // Turns that 0 into -1, so callers test for -1, not 0.
        return id == 0 ? -1 : id;
    }
}
