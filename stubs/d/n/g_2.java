// Stand-in for the lifecycle-owner type: the real androidx LifecycleOwner under the name the code uses.
package d.n;

public interface g_2 extends androidx.lifecycle.LifecycleOwner {
}
