/*
 * Presents an Iterable as a Kotlin Sequence; each iterator() call asks the wrapped Iterable for a
 * new iterator.
 */
package g.i;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class f_2 implements Sequence {
   public final Iterable a;

   public f_2(Iterable iterable) {
      this.a = iterable;
   }

   @Override
   public Iterator iterator() {
      return this.a.iterator();
   }
}
