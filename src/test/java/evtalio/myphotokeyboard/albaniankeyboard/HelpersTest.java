/*
 * Checks helper code under Robolectric: the dictionary loader with a contacts provider registered,
 * and image sample-size and scale arithmetic. It also covers DictionaryState's sample size and
 * word search, the Result and Pair types, and collect's toArray. Several tests set
 * DictionaryState's static fields directly before calling into it.
 */
package evtalio.myphotokeyboard.albaniankeyboard;

import static app.imaging.SampleSizeCalculator.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static sizing.ScaleMode.*;

import android.content.*;
import android.database.*;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.*;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import app.dictionary.*;
import collect.CollectionArraysKt;
import display.ImageTarget;
import lang.*;
import sizing.ImageDimensions;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Answers every query with one row whose display name holds two words, which dictionaryLoader
     * expects to find as separate entries.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[]{"about Zyxw"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void load(int language) {
        // The flag is cleared first so the wait cannot be satisfied by a flag left over from an
        // earlier load.
        DictionaryState.dictionaryReady = false;
        new DictionaryLoader(RuntimeEnvironment.getApplication(), language).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.idleUntil(() -> DictionaryState.dictionaryReady);
    }

    /** DictionaryLoader: contacts then the asset, duplicates dropped on post-execute; a missing asset loads nothing. */
    @Test
    public void dictionaryLoader() {
        // Registered under the contacts authority, so the loader's contact query reaches Contacts
        // above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        load(0);
        var words = DictionaryState.wordList;
        // An exact total of contact and asset words after duplicates are dropped, so any change to
        // the asset moves it.
        assertEquals(433, words.size());
        assertTrue(words.containsAll(asList("about", "Zyxw", "again")));
        load(5);
        // Language 5 ends with an empty list, so not even the contact words are kept.
        assertTrue(DictionaryState.wordList.isEmpty());
    }

    private static ImageDimensions size(int w, int h) {
        return new ImageDimensions(w, h);
    }

    /** SampleSizeCalculator: sample size by mode and upscale, floor 1, texture cap; scale factor; target size. */
    @Test
    public void sampleSizes() {
        ImageDimensions box = size(500, 500), big = size(4000, 3000), small = size(100, 100), strip = size(9000, 10);
        // 2000x400 into 500x500 is four times too wide but already short enough. FIT_INSIDE with
        // the last argument true expects 2, and CROP expects the floor of 1.
        assertEquals(2, calculateInSampleSize(size(2000, 400), box, FIT_INSIDE, true));
        assertEquals(1, calculateInSampleSize(size(2000, 400), box, CROP, true));
        // For 4000x3000 into 500x500 the ratios are 8 and 6; FIT_INSIDE expects the larger and
        // CROP the smaller.
        assertEquals(8, calculateInSampleSize(big, box, FIT_INSIDE, false));
        assertEquals(6, calculateInSampleSize(big, box, CROP, false));
        assertEquals(1, calculateInSampleSize(small, box, FIT_INSIDE, false));
        // The strip already fits itself, so the 5 comes from the texture cap alone. With the last
        // argument true, CROP expects 8, the next power of two.
        assertEquals(5, calculateInSampleSize(strip, strip, FIT_INSIDE, false));
        assertEquals(8, calculateInSampleSize(strip, strip, CROP, true));
        // A sample size of 3 brings the 5000 width to about 1667, which the cap accepts, while 2
        // would leave 2500.
        assertEquals(3, sampleSizeForMaxTexture(size(5000, 3000)));
        assertEquals(0.125f, calculateScaleFactor(big, box, FIT_INSIDE, false), 1e-6);
        // The CROP factor is a truncated width over the source width: 4000 scaled so that 3000
        // becomes 500 is 666.67, kept as 666.
        assertEquals(666f / 4000, calculateScaleFactor(big, box, CROP, false), 1e-6);
        assertEquals(1f, calculateScaleFactor(small, box, FIT_INSIDE, false), 1e-6);
        // 100x100 into 500x500 stays at 1 unless the last argument allows growing, and then it is
        // 500 / 100 = 5.
        assertEquals(5f, calculateScaleFactor(small, box, FIT_INSIDE, true), 1e-6);
        // A width of 0 is unknown and falls back to the 640 of the second argument, and a height
        // of -1 likewise falls back to 480. Known sides are kept.
        var a = getTargetSize(view(0, 300), size(640, 480));
        var b = getTargetSize(view(200, -1), size(640, 480));
        assertEquals(asList(640, 300, 200, 480), asList(a.getWidth(), a.getHeight(), b.getWidth(), b.getHeight()));
    }

    private static ImageTarget view(int w, int h) {
        return new ImageTarget() {
            public int getWidth() { return w; }
            public int getHeight() { return h; }
        };
    }

    /** DictionaryState: calculateInSampleSize (power of two, else 1); searchWords (one letter starts over, longer narrows or rescans, shorter rescans, none clears searchActive). */
    @Test
    public void dictionaryState() {
        var o = new BitmapFactory.Options();
        o.outWidth = 4000;
        o.outHeight = 3000;
        // 4000x3000 for 500x500 expects 4, a power of two, and a target larger than the image
        // expects 1.
        assertEquals(4, DictionaryState.calculateInSampleSize(o, 500, 500));
        assertEquals(1, DictionaryState.calculateInSampleSize(o, 5000, 5000));
        DictionaryState.wordList = new ArrayList<>(asList("apple", "Apricot", "banana", "apply", "avocado"));
        DictionaryState.searchActive = true;
        // Matching ignores case, as Apricot shows, and keeps the order of wordList.
        assertEquals(asList("apple", "Apricot", "apply", "avocado"), DictionaryState.searchWords("a"));
        assertEquals(asList("apple", "Apricot", "apply"), DictionaryState.searchWords("Ap"));
        assertEquals(asList("apple", "apply"), DictionaryState.searchWords("app"));
        // A shorter query rescans the whole list, which brings Apricot back.
        assertEquals(asList("apple", "Apricot", "apply"), DictionaryState.searchWords("ap"));
        assertEquals(asList("banana"), DictionaryState.searchWords("b"));
        // "avo" does not extend "b", so it rescans rather than narrowing the banana result.
        assertEquals(asList("avocado"), DictionaryState.searchWords("avo"));
        assertTrue(DictionaryState.searchActive);
        assertTrue(DictionaryState.searchWords("avz").isEmpty());
        assertFalse(DictionaryState.searchActive);
    }

    /** lang: a Result success is the value, a failure holds its exception, throwOnFailure rethrows it; Pair equality, hash, text. */
    @Test
    public void lang() {
        var ok = Result.success("v");
        // success returns the value itself, so it equals "v" directly; null also counts as a
        // success.
        assertEquals("v", ok);
        assertTrue(Result.isSuccess(ok) && Result.isSuccess(null) && !Result.isFailure(ok) && Result.exceptionOrNull(ok) == null);
        ResultKt.throwOnFailure(ok);
        var e = new IOException("disk");
        var bad = ResultKt.failure(e);
        assertTrue(Result.isFailure(bad) && !Result.isSuccess(bad) && Result.exceptionOrNull(bad) == e);
        assertEquals(bad, ResultKt.failure(e));
        assertEquals("Failure(java.io.IOException: disk)", bad.toString());
        assertSame(e, assertThrows(IOException.class, () -> ResultKt.throwOnFailure(bad)));
        assertThrows(NullPointerException.class, () -> ResultKt.failure(null));
        var p = new Pair<>(2, 5);
        assertEquals(p, new Pair<>(2, 5));
        assertNotEquals(p, new Pair<>(2, 6));
        assertNotEquals(p, "(2, 5)");
        assertEquals(new Pair<>(null, null), new Pair<>(null, null));
        // 67 matches 31 × 2 + 5, and the pair of nulls hashes to 0.
        assertEquals(asList(67, 0), asList(p.hashCode(), new Pair<>(null, null).hashCode()));
        assertEquals("(2, null)", new Pair<>(2, null).toString());
    }

    /**
     * A collection whose size() reports claimed while iteration yields 0 to real - 1, so toArray
     * can be checked to go by the iterator.
     */
    private static Collection<Integer> lying(int claimed, int real) {
        return new AbstractCollection<Integer>() {
            public int size() { return claimed; }
            public Iterator<Integer> iterator() { return IntStream.range(0, real).boxed().iterator(); }
        };
    }

    /** collect.toArray: empty gives the shared empty array; a size that lies gives the real elements. */
    @Test
    public void toArray() {
        var empty = CollectionArraysKt.toArray(Collections.emptyList());
        // A collection that iterates nothing returns the same shared empty array as an empty list,
        // whatever its size() says.
        assertSame(empty, CollectionArraysKt.toArray(lying(3, 0)));
        // With five elements against a claimed two the array grows, and with three against a
        // claimed ten it is trimmed.
        assertArrayEquals(new Object[]{0, 1, 2, 3, 4}, CollectionArraysKt.toArray(lying(2, 5)));
        assertArrayEquals(new Object[]{0, 1, 2}, CollectionArraysKt.toArray(lying(10, 3)));
    }
}
