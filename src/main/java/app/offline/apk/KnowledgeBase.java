/*
 * Answers a question offline by scoring every entry of a bundled JSON list against the lowercased
 * question and returning the answer of the best entry. The list is parsed on the first call and
 * kept for the life of the process. getAnswer is synchronized so that two first calls can't both
 * load it.
 */
package app.offline.apk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offline answers from res/raw/offline_knowledge.json: an array of {"keywords": [...], "answer"}.
 */
final class KnowledgeBase {

    static final String FALLBACK = "I don't know that one yet. I can only answer from what I know offline.";

    /**
     * Null until the first getAnswer call. A failed load leaves it null, so the next call reads
     * the file again.
     */
    private static JSONArray entries;

    /**
     * The entry with the most keywords found in the question as whole words wins, the first one
     * on a tie. Throws when the file can't be read or parsed.
     */
    static synchronized String getAnswer(Context context, String question) throws IOException, JSONException {
        if (entries == null) {
            try (InputStream in = context.getResources().openRawResource(R.raw.offline_knowledge)) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token.
                entries = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        }
        String text = question.toLowerCase(Locale.ROOT);
        String answer = FALLBACK;
        // Starting at zero means an entry needs at least one matching keyword, and the strict >
        // keeps the earlier entry on a tie. For "What is your NAME?", an entry matching "your" and
        // "name" scores 2 and beats one matching only "what".
        int bestCount = 0;
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray keywords = entry.getJSONArray("keywords");
            int count = 0;
            for (int k = 0; k < keywords.length(); k++) {
                String keyword = keywords.getString(k).toLowerCase(Locale.ROOT);
                // Both sides are lowercased, so matching ignores case. Quoting makes characters
                // such as '.' literal, and the \b on each side stops "hi" from counting inside
                // "history".
                if (Pattern.compile("\\b" + Pattern.quote(keyword) + "\\b").matcher(text).find()) {
                    count++;
                }
            }
            if (count > bestCount) {
                bestCount = count;
                answer = entry.getString("answer");
            }
        }
        return answer;
    }
}
