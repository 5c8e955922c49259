// Stand-in for WvGetResource of the maker's dialog library (com.xh.tool): resource ids looked up by name.
package com.xh.tool;

import android.content.Context;

public class WvGetResource {

    /** Id of the app resource of this type and name, 0 if there is none. */
    public static int getIdByName(Context context, String defType, String name) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
