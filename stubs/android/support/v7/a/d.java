/*
 * Stand-in for the shrunk support-library AppCompatActivity (not served under this name):
 * a plain platform Activity.
 */
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
