// Stand-in for itemcounterview's CounterListener (com.shalan.mohamed.itemcounterview): told the
// counter's new value after each + or - click.
package com.shalan.mohamed.itemcounterview;

public interface CounterListener {
    void onIncClick(String value);

    void onDecClick(String value);
}
