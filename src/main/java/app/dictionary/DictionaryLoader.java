/*
 * Loads the word list shared through DictionaryState on a background thread. onPreExecute runs
 * first on the UI thread and starts from a new empty list. doInBackground picks an asset file from
 * the language number and, for English only, first adds words from the contacts and the user
 * dictionary. It then appends every line of the asset. onPostExecute sets
 * DictionaryState.dictionaryReady and removes duplicate words. Every failure is swallowed, so the
 * task always reaches onPostExecute with the result "load".
 */
package app.dictionary;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Parameters passed to execute are ignored, progress is never published, and onPostExecute does
 * not read the String result.
 */
public class DictionaryLoader extends AsyncTask<String, String, String> {
    /**
     * Chooses the asset file in doInBackground; 0 also turns on the contacts and user-dictionary
     * pass.
     */
    int language = 0;
    Context context;
    /**
     * Returned unchanged by doInBackground; nothing in the class assigns it again.
     */
    private String result = "load";

    public DictionaryLoader(Context context, int languageType) {
        this.context = context;
        this.language = languageType;
    }

    /**
     * Treats each line as one word and appends it in file order without a duplicate check, because
     * onPostExecute removes duplicates later. An IOException ends reading silently and keeps the
     * lines already added.
     */
    public void loadWordsFromAssets(String assetFileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                DictionaryState.wordList.add(line);
            }
            reader.close();
        } catch (IOException ex) {
            return;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Fallback for any number without a case below, such as 24 or 26.
            String fileName = "albaniandictionary.txt";
            switch (language) {
                case 0:
                    fileName = "englishdictionary.txt";
                    // Device words go in before the asset lines, so a word that is also in the
                    // asset appears twice until the HashSet pass in onPostExecute.
                    loadContactsAndUserWords();
                    break;
                case 1:
                    fileName = "bengalidictionary.txt";
                    break;
                case 2:
                    fileName = "gujaratidictionary.txt";
                    break;
                case 3:
                    fileName = "hindidictionary.txt";
                    break;
                case 4:
                    fileName = "kannadadictionary.txt";
                    break;
                case 5:
                    fileName = "malayalamdictionary.txt";
                    break;
                case 6:
                    fileName = "marathidictionary.txt";
                    break;
                case 7:
                    fileName = "myanmmardictionary.txt";
                    break;
                case 8:
                    fileName = "oriyadictionary.txt";
                    break;
                case 9:
                    fileName = "punjabidictionary.txt";
                    break;
                case 10:
                    fileName = "sanskritdictionary.txt";
                    break;
                case 11:
                    fileName = "tamildictionary.txt";
                    break;
                case 12:
                    fileName = "telugudictionary.txt";
                    break;
                case 13:
                    fileName = "urdudictionary.txt";
                    break;
                case 14:
                    fileName = "russiandictionary.txt";
                    break;
                case 15:
                    fileName = "sinhaladictionary.txt";
                    break;
                case 16:
                    fileName = "chinesedictionary.txt";
                    break;
                case 17:
                    fileName = "nepalidictionary.txt";
                    break;
                case 18:
                    fileName = "greekdictionary.txt";
                    break;
                case 19:
                    fileName = "bulgariandictionary.txt";
                    break;
                case 20:
                    fileName = "khmerdictionary.txt";
                    break;
                case 21:
                    fileName = "hebrewdictionary.txt";
                    break;
                case 22:
                    fileName = "arabicdictionary.txt";
                    break;
                case 23:
                    fileName = "thaidictionary.txt";
                    break;
                case 25:
                    fileName = "SouthAfrican.txt";
                    break;
            }
            // Runs for matched and unmatched numbers alike, because the fallback name is set
            // above.
            loadWordsFromAssets(fileName);
        } catch (Exception ignored) {
        }
        // Exceptions are swallowed above, so this is reached and onPostExecute still marks the
        // dictionary ready.
        return this.result;
    }

    /**
     * Splits names and words on single spaces and adds each piece that is not already listed.
     * wordList.contains is a linear scan, so the cost grows with list size times row count. Each
     * cursor has its own try, so a failed contacts query, such as one refused for lack of
     * permission, does not stop the user-dictionary pass.
     */
    public void loadContactsAndUserWords() {
        try {
            Cursor contactsCursor = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (contactsCursor.getCount() > 0) {
                while (contactsCursor.moveToNext()) {
                    String contactName = contactsCursor.getString(contactsCursor.getColumnIndex(
                            ContactsContract.Contacts.DISPLAY_NAME));
                    // For example, "Ana Maria" adds "Ana" and "Maria" as separate words.
                    if (contactName.contains(" ")) {
                        String[] parts = contactName.split(" ");
                        for (int i = 0; i < parts.length; i++) {
                            if (!DictionaryState.wordList.contains(parts[i])) {
                                DictionaryState.wordList.add(parts[i]);
                            }
                        }
                    } else if (!DictionaryState.wordList.contains(contactName)) {
                        DictionaryState.wordList.add(contactName);
                    }
                }
            }
            contactsCursor.close();
        } catch (Exception ignored) {
        }
        try {
            Cursor wordsCursor = context.getContentResolver().query(
                    UserDictionary.Words.CONTENT_URI, null, null, null, null);
            // There is no count check here; on an empty cursor moveToNext returns false at once.
            while (wordsCursor.moveToNext()) {
                String wordName = wordsCursor.getString(wordsCursor.getColumnIndex(UserDictionary.Words.WORD));
                if (wordName.contains(" ")) {
                    String[] parts = wordName.split(" ");
                    for (int i = 0; i < parts.length; i++) {
                        if (!DictionaryState.wordList.contains(parts[i])) {
                            DictionaryState.wordList.add(parts[i]);
                        }
                    }
                } else if (!DictionaryState.wordList.contains(wordName)) {
                    DictionaryState.wordList.add(wordName);
                }
            }
            wordsCursor.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Set before de-duplication, so the flag is true even if the steps below throw.
            DictionaryState.dictionaryReady = true;
            // Remove duplicate words
            Set<String> uniqueWords = new HashSet<>();
            // A HashSet does not keep order, so the list ends up in hash order rather than in file
            // order.
            uniqueWords.addAll(DictionaryState.wordList);
            DictionaryState.wordList.clear();
            DictionaryState.wordList.addAll(uniqueWords);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPreExecute() {
        // Clears the old list before replacing it, so any code still holding the old reference
        // sees it empty rather than half-loaded.
        DictionaryState.wordList.clear();
        DictionaryState.wordList = null;
        DictionaryState.wordList = new ArrayList<>();
    }
}
