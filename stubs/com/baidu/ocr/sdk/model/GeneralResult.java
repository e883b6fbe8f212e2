// Stand-in for the Baidu OCR SDK's general_basic result (com.baidu.ocr.sdk.model.GeneralResult): the answer's JSON and
// its words_result lines. See OCR.java.
package com.baidu.ocr.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final String jsonRes;
    private final List<WordSimple> wordList = new ArrayList<>();

    public GeneralResult(JSONObject json) {
        jsonRes = json.toString();
        JSONArray words = json.optJSONArray("words_result");
        for (int i = 0; words != null && i < words.length(); i++) {
            wordList.add(new WordSimple(words.optJSONObject(i).optString("words")));
        }
    }

    public String getJsonRes() {
        return jsonRes;
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
