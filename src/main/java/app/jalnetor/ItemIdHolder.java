/*
 * Contract for objects that expose an int item id.
 */
package app.jalnetor;

public interface ItemIdHolder {
    int getItemId();
}
