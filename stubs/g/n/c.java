// Stand-in for the language runtime's lazy sequence type: something that hands out an iterator.
package g.n;

import java.util.Iterator;

public interface c<T> {
    Iterator<T> iterator();
}
