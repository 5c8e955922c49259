// Stand-in for Fragmentation's ExtraTransaction (me.yokeyword.fragmentation): options for a next transaction; the app sets none.
package me.yokeyword.fragmentation;

public final class ExtraTransaction {

    ExtraTransaction() {
    }
}
