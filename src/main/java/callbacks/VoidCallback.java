/*
 * Callback interface with one method taking no arguments, returning nothing.
 */
package callbacks;

public interface VoidCallback
{
    void onTrigger();
}
