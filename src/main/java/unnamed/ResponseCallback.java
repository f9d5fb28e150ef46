/*
 * Callback that receives one network response of type T.
 */
package unnamed;

public interface ResponseCallback<T> {
    void onResponse(T response);
}
