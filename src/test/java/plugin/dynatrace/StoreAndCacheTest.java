/*
 * Tests three roles of SessionBridge, each picked by the constructor. The first is a store that
 * moves between states by rules based on state type and version. The second is a failure handler
 * that returns whatever its callback makes. The third is a regex cache built with the single int
 * 2, in which a third pattern pushes out the least recently used one. Store tests check the
 * current state by identity after each update.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kotlin.NoWhenBranchMatchedException;

import org.junit.Test;

import functions.Callback;
import store.DataState;
import store.FinalState;
import store.ReadFailureState;
import store.StoreFailure;
import store.StoreState;

public class StoreAndCacheTest {
    private static DataState data(int version) {
        DataState state = new DataState();
        state.version = version;
        return state;
    }

    @Test
    public void updateStateFollowsTheRules() {
        SessionBridge store = new SessionBridge(21, false);
        DataState first = data(1);
        store.updateState(first);
        // A state with the same version as the current one is ignored, so first stays current.
        store.updateState(data(1));
        assertSame(first, store.getCurrentState());
        DataState second = data(2);
        // A higher version replaces the current state.
        store.updateState(second);
        assertSame(second, store.getCurrentState());

        SessionBridge failed = new SessionBridge(21, false);
        ReadFailureState failure = new ReadFailureState();
        // From a fresh store a read failure is accepted, and a DataState sent afterwards replaces
        // it.
        failed.updateState(failure);
        assertSame(failure, failed.getCurrentState());
        failed.updateState(first);
        assertSame(first, failed.getCurrentState());

        FinalState closed = new FinalState();
        closed.version = 2;
        // Once a FinalState is current, later updates are ignored, even one with version 9.
        failed.updateState(closed);
        failed.updateState(data(9));
        assertSame(closed, failed.getCurrentState());
    }

    @Test
    public void updateStateRefusesAnUnknownState() {
        SessionBridge store = new SessionBridge(21, false);
        // The anonymous state is stored without complaint. The next update then throws, because it
        // matches on the current state's type and has no branch for this one.
        store.updateState(new StoreState() { });
        assertThrows(NoWhenBranchMatchedException.class, () -> store.updateState(data(1)));
    }

    @Test
    public void handleFailureGivesWhatTheCallbackMade() {
        StoreFailure failure = new StoreFailure();
        // Returns "replacement" only for this exact failure object, and null for anything else.
        Callback callback = thrown -> thrown == failure ? "replacement" : null;
        assertSame("replacement", new SessionBridge(callback).handleFailure(failure));
    }

    @Test
    public void aCachedPatternIsReusedUntilItIsTheLeastRecentlyUsed() {
        SessionBridge cache = new SessionBridge(2);
        Pattern a = cache.getCompiledPattern("a+");
        cache.getCompiledPattern("b+");
        // Adding c pushes out a, the least recently used entry, while c stays cached.
        Pattern c = cache.getCompiledPattern("c+");
        assertSame(c, cache.getCompiledPattern("c+"));
        // A different Pattern object shows that a had to be compiled again.
        assertNotSame(a, cache.getCompiledPattern("a+"));
    }

    @Test
    public void anInvalidPatternIsNotCached() {
        SessionBridge cache = new SessionBridge(2);
        Pattern a = cache.getCompiledPattern("a+");
        // The failed compile throws and leaves the cache as it was, so a is still cached.
        assertThrows(PatternSyntaxException.class, () -> cache.getCompiledPattern("("));
        assertSame(a, cache.getCompiledPattern("a+"));
    }
}
