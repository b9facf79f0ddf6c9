// Stand-in for the Dart engine's embedding: a test of a platform view.
package embedding;

import android.view.View;

public interface ViewPredicate {
    boolean matchesViewClass(View view);
}
