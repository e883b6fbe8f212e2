/*
 * Callback interface that passes one untyped Object to its implementer.
 */
package callbacks;

public interface ObjectCallback
{
    void onObject(Object object);
}
