package frame.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {

    public static final ListUtil INSTANCE = new ListUtil();

    private ListUtil() {
    }

    /** The item at index, or null when the list is null or too short. */
    public <T> T getListObject(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /** A new list with the same items; empty for null. */
    public <T> ArrayList<T> copyArrayList(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
