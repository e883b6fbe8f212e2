/*
 * Callback interface that passes a single View to its implementer.
 */
package callbacks;

import android.view.View;

public interface ViewCallback
{
    void onView(View view);
}
