/*
 * Callback interface delivering a Date together with a related View.
 */
package callbacks;

import android.view.View;

import java.util.Date;

public interface DateViewCallback
{
    void onDateView(Date date, View view);
}
