// Stand-in for an SDK entry that could not be identified: it is called once as HomeActivity starts
// and does nothing here.
package f.h.c

import android.app.Activity

object g_2 {
    fun q(activity: Activity) {}
}
