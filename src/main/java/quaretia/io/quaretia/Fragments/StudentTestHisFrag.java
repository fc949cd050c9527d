/*
 * Reuses the new-exams list with the history flag, showing each submitted exam's date and marks,
 * and opens the result screen on tap.
 */
package quaretia.io.quaretia.Fragments;

import android.content.Intent;

import quaretia.io.quaretia.StudentTestOnlineResult;

import org.json.JSONObject;

/**
 * History: the online exams the student has submitted, with the marks; one opens its result.
 */
public class StudentTestHisFrag extends StudentTestNewOnlineFrag {

    @Override
    String flag() {
        return "history";
    }

    @Override
    String details(JSONObject test) {
        // The test object must carry a result object; with totalMarks 45 and maxMarks 60 the
        // second line reads "Marks 45 / 60".
        JSONObject result = test.optJSONObject("result");
        return "Submitted " + test.optString("submittedOn") + "\nMarks " + result.optString("totalMarks") + " / " + result.optString("maxMarks");
    }

    @Override
    void open(JSONObject test) {
        Intent intent = new Intent(getActivity(), StudentTestOnlineResult.class);
        intent.putExtra("studentId", sObj.getStudentId());
        intent.putExtra("testId", test.optString("testId"));
        intent.putExtra("testName", test.optString("testName"));
        startActivity(intent);
    }
}
