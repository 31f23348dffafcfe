// Stand-in for Android Simple Tooltip (io.github.douglasjunior.androidSimpleTooltip), not the real
// library: the app only declares a field of this type, so the class is empty.
package io.github.douglasjunior.androidSimpleTooltip;

public class SimpleTooltip {
}
