/*
 * Callback interface that delivers a single Date to its implementer.
 */
package callbacks;

import java.util.Date;

public interface DateCallback
{
    void onDate(Date date);
}
