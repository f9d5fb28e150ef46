/*
 * Keeps one process-wide list of CategoryListListener callbacks and forwards a loaded set of
 * product ids and category items to each of them, in the order they were added. The single
 * instance is created on the first getInstance call.
 */
package unnamed;

import com.dorsator.bean.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CartListenerHub {

    private static CartListenerHub instance = null;

    public static CartListenerHub getInstance(){
        if(instance == null){
            instance = new CartListenerHub();
        }
        return instance;
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and removeListener drops one
     * occurrence.
     */
    private List<CategoryListListener> listeners = new ArrayList<>();

    public void addListener(CategoryListListener listener){
        listeners.add(listener);
    }

    public void removeListener(CategoryListListener listener){
        try{
            listeners.remove(listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void notifyListeners(ArrayList<String> productIds, ArrayList<CategoryItem> items){
        // The loop walks the live list, so a listener must not add or remove listeners from inside
        // onCategoriesLoaded, or the iteration fails.
        for(CategoryListListener listener : listeners){
            listener.onCategoriesLoaded(productIds, items);
        }
    }

    public void clearListeners(){
        try{
            listeners.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
