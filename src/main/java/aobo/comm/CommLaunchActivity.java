package aobo.comm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch <code>Activity</code> that initializes its view, starts the next <code>Activity</code> and finishes itself
 * You should implement the function <code>nextClass()</code> for specific function Activity
 * The function <code>initMyView</code> is for initialization specific function Activity
 */
public abstract class CommLaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the next activity starts, so initialization done here is in place for it.
        initMyView();

        startActivity(new Intent(this,nextClass()));

        // Finishing removes this screen from the back stack, so back does not return here.
        finish();
    }

    /**
     * init specific view of functions
     */
    protected abstract void initMyView();

    /**
     * function for creating next class for the application function
     *
     * @return <code>Class</code> instance
     */
    protected abstract Class<?> nextClass();
}
