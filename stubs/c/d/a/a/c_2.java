/*
 * Stand-in for the file-transfer SDK's event holder (shrunk name c.d.a.a.c_2): the listener a
 * client reports its events to, as (category, key, msg) with key = (category << 8) | n.
 */
package c.d.a.a;

public class c_2 {

    /** Receives a client's events on the main looper. */
    public interface e_2 {
        void a(int category, int key, Object msg);
    }
}
