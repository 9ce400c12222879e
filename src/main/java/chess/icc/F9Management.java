/*
 * Keeps up to ten recent names, dropping the oldest, and lets callers step through them with a
 * shared cursor that wraps at either end.
 */
package chess.icc;

import java.util.ArrayList;

class F9Management {
    ArrayList<String> list = new ArrayList<String>();
    int head = -1;
    int tail = head;
    int max = 10;
    int index;

    /**
     * Steps toward newer entries and wraps to the oldest: right after addName, index sits past
     * tail, so the first call returns entry 0.
     */
    String getNameReverse(boolean fromNewest) {
        if (head == -1) return "";
        if (fromNewest) index = tail;  //include tail entry explicitly
        else index++;
        if (index > tail) index = head;
        return list.get(index);
    }

    /**
     * Steps toward older entries; going below 0 wraps to the newest.
     */
    String getName(boolean fromNewest) {
        if (head == -1) return "";

        if (fromNewest) index = tail;  //slightly different than normal wrap
        else index--;
        if (index < 0) index = tail;
        return list.get(index);
    }

    /**
     * Empty names and a repeat of the newest are ignored; once ten entries exist, the oldest is
     * removed and tail stays at 9.
     */
    void addName(String name) {
        if (name.equals("")) return;
        if (tail > -1 && list.get(tail).equals(name)) return;  //don't double enter
        list.add(name);
        if (head == -1) {
            head = 0;
            tail = head;
            index = tail+1;
        } else if (tail<max-1)
        {
            tail++;
            index=tail+1;
        } else {
            list.remove(0);
            index=tail+1;
        }
    }

}
