package quaretia.io.quaretia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import quaretia.io.quaretia.Model.StudentObj;

public class StudentHome extends AppCompatActivity {

    StudentObj studentObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);

        SharedPreferences sh_Pref = getSharedPreferences("eka5398", MODE_PRIVATE);
        studentObj = new Gson().fromJson(sh_Pref.getString("studentObj", ""), StudentObj.class);
        ((TextView) findViewById(R.id.tv_userName)).setText("Hi, " + studentObj.getStudentName());
    }
}
