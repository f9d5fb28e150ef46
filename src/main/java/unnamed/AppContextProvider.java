/*
 * Gives static access to the Application object, taken from DefaultApplication's singleton.
 */
package unnamed;

import android.app.Application;

import com.dorsator.app.DefaultApplication;

public class AppContextProvider {
    /**
     * 获取Application对象
     */
    public static Application getApplication() {
        return DefaultApplication.getInstance();
    }

}
