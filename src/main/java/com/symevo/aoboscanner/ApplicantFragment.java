/*
 * Shows the locally stored applicants in a list and uploads the ones not yet marked as sent. The
 * adapter built in onCreateView is filled by the LiveData observers set up in onActivityCreated,
 * which also show or hide the send button. sendData reads the unsent applicants on a worker
 * thread, builds the JSON body by hand, reads the login values from shared preferences and starts
 * SendDataAsyncTask. That task's onPostExecute parses the reply and, on success, marks the same
 * entities as sent on another thread; the field applicantsNotInServer carries them between the two
 * steps. Deletes from the menu or a long press open DeleteConfirmationDialog with this fragment
 * and an id, and executeDeleteProcess reads 0 as "all" and any other value as one applicant id.
 */
package com.symevo.aoboscanner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aobo.reference.HttpConnectionHelper;

import com.symevo.aoboscanner.entity.ApplicantEntity;
import com.symevo.aoboscanner.persistence.ApplicantRepository;
import com.symevo.aoboscanner.viewmodel.ApplicantListViewModel;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  scanned applicant list class
 */
public class ApplicantFragment extends Fragment implements RecyclerItemListener,
            DeleteConfirmationDialog.DeleteConfirmationInterface{
    /**
     * Upload spinner, kept as a field so the inner task's onPostExecute can dismiss it; a new one
     * is built on each send.
     */
    private AlertDialog progressDialog;
    /**
     * Unsent applicants read on the worker thread in sendData and reused in onPostExecute, so
     * exactly the records that were uploaded get marked; it is replaced on each send.
     */
    private List<ApplicantEntity> applicantsNotInServer;

    /**
     * The host activity must implement this; onAttach calls it to set the screen title.
     */
    public interface OnListApplicationInteractionListener {
        void onApplicantListInteraction(String title);
    }

    private OnListApplicationInteractionListener mListener;
    private ApplicantListAdapter applicantListAdapter;
    private Button sendDataBtn;

    public ApplicantFragment() {
        // Required empty public constructor
    }

    public static ApplicantFragment newInstance() {
        ApplicantFragment fragment = new ApplicantFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_applicant, container, false);

        // Its visibility is not set here; the recordsInLocal observer shows it only while the
        // local count is above zero.
        sendDataBtn = v.findViewById(R.id.send_data_button);
        sendDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

        RecyclerView recyclerView = v.findViewById(R.id.applicant_list);
        // The fragment is passed as the RecyclerItemListener, so row taps end in itemClicked and
        // itemLongClicked; the adapter has no items and a count of 0 until the first LiveData
        // delivery.
        applicantListAdapter = new ApplicantListAdapter(this);
        recyclerView.setAdapter(applicantListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    // Escapes a value for use inside a JSON string literal; null is sent as "null"
    private static String jsonEscape(Object value) {
        // quote escapes and wraps the text in double quotes, e.g. a"b becomes "a\"b"; the builder
        // in sendData adds its own quotes.
        String quoted = JSONObject.quote(String.valueOf(value));
        // Drops the first and last characters, the quotes quote added, leaving a\"b in the
        // example.
        return quoted.substring(1, quoted.length() - 1);
    }

    /*
     * description: Send scanned applicant data to server
     */
    private void sendData(){
        // Shown before the thread starts and dismissed only in onPostExecute.
        progressDialog = new SpotsDialog.Builder()
                .setContext(getContext())
                .build();
        progressDialog.setMessage(getString(R.string.send_server_message));
        progressDialog.show();
        // Thread begin
        // Taken here, because the fragment may be detached before the thread or the reply needs them.
        final ScanApplication application = (ScanApplication) getActivity().getApplication();
        final ApplicantRepository repository = application.getRepository();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read happens here, off the UI thread.
                applicantsNotInServer = repository.applicantsNotInServer();

                // Builds {"data":[{...},{...}]} with one object per applicant not yet sent
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{\"data\":[");

                int index = 0;
                for(ApplicantEntity item : applicantsNotInServer){
                    stringBuilder.append("{\"surname\":\"").append(jsonEscape(item.getSurname())).append("\",");
                    stringBuilder.append("\"surnamePinyin\":\"").append(jsonEscape(item.getSurnamePinyin())).append("\",");
                    stringBuilder.append("\"name\":\"").append(jsonEscape(item.getName())).append("\",");
                    stringBuilder.append("\"namePinyin\":\"").append(jsonEscape(item.getNamePinyin())).append("\",");
                    stringBuilder.append("\"gender\":\"").append(jsonEscape(item.getGender())).append("\",");
                    stringBuilder.append("\"birthday\":\"").append(jsonEscape(item.getBirthdayStr())).append("\",");
                    stringBuilder.append("\"birthPlace\":\"").append(jsonEscape(item.getBirthPlace())).append("\",");
                    stringBuilder.append("\"address\":\"").append(jsonEscape(item.getAddress())).append("\",");
                    stringBuilder.append("\"passportNo\":\"").append(jsonEscape(item.getPassportNo())).append("\",");
                    stringBuilder.append("\"idNo\":\"").append(jsonEscape(item.getIDCardNo())).append("\",");
                    stringBuilder.append("\"issuedPlace\":\"").append(jsonEscape(item.getIssuedPlace())).append("\",");
                    stringBuilder.append("\"issuedDate\":\"").append(jsonEscape(item.getIssuedDate())).append("\",");
                    stringBuilder.append("\"expiryDate\":\"").append(jsonEscape(item.getExpiryDate())).append("\",");
                    stringBuilder.append("\"authority\":\"").append(jsonEscape(item.getAuthority())).append("\",");
                    stringBuilder.append("\"career\":\"").append(jsonEscape(item.getCareer())).append("\"}");
                    // A comma only between objects: with 3 items, indexes 0 and 1 get one and
                    // index 2 does not; an empty list gives {"data":[]}.
                    if(index < applicantsNotInServer.size() - 1){
                        stringBuilder.append(",");
                    }
                    index ++;
                }
                stringBuilder.append("]}");

                // With nothing saved, user id and password default to empty strings and the
                // terminal number to 1.
                SharedPreferences sharedPreferences = application.getSharedPreferences("user_reference", Context.MODE_PRIVATE);
                String userID = sharedPreferences.getString("user_id", "");
                String password = sharedPreferences.getString("user_password", "");
                int terminalNo = sharedPreferences.getInt("user_terminal", 1);

                // Start asyncTask
                SendDataAsyncTask sendDataAsyncTask = new SendDataAsyncTask();
                // Set through a field because execute only takes the four strings.
                sendDataAsyncTask.repository = repository;
                // The order here must match strings[0] to strings[3] in doInBackground: body,
                // terminal, user id, password.
                sendDataAsyncTask.execute(stringBuilder.toString(), String.valueOf(terminalNo), userID, password);
            }
        }).start();
        // Thread end
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.applicant_list_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same menu resource and item id are used by BookmarkFragment, where they clear
        // bookmarks.
        if(item.getItemId() == R.id.delete_all_applicants){
            // 0 means "delete all" in executeDeleteProcess.
            DeleteConfirmationDialog deleteConfirmationDialog = DeleteConfirmationDialog.newInstance(this,
                    "您要把所有人员将从设备中被永久删除？！",
                    0);
            deleteConfirmationDialog.show(getFragmentManager(), "Delete all applicants");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * description: Delete all applicants (targetItemID 0) or a single one from database in a thread
     * */
    @Override
    public void executeDeleteProcess(final int targetItemID) {
        // Nothing here refreshes the list; the screen only changes through the observers set in
        // onActivityCreated.
        final ApplicantRepository repository = ((ScanApplication) getActivity().getApplication()).getRepository();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(targetItemID == 0){
                    Log.i("Scanner","Delete all applicants");
                    repository.clearApplicants();
                }else{
                    Log.i("Scanner","Delete only one");
                    repository.deleteApplicant(targetItemID);
                }
            }
        }).start();
    }

    /**
     * Not static, so it can reach the fragment's progressDialog, applicantsNotInServer and
     * showErrorMsgFromServer.
     */
    private class SendDataAsyncTask extends AsyncTask<String, Integer, String>{
        private ApplicantRepository repository;

        @Override
        protected String doInBackground(String... strings) {
            Log.i("Scanner send server", "START");
            // Unpacked in the order sendData passed them to execute.
            String list = strings[0];
            String terminal = strings[1];
            String userID = strings[2];
            String pw = strings[3];
            HttpConnectionHelper httpConnectionHelper = HttpConnectionHelper.instance();
            Map<String, String> params = new HashMap<String, String>();
            params.put("list",list);
            params.put("terminal",terminal);
            params.put("userID",userID);
            params.put("pw",pw);
            // The returned text is what onPostExecute parses as JSON.
            return  httpConnectionHelper.doPost("https://scanner.example/upload/device", params);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Null check keeps a task whose dialog was never set from failing here.
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Log.i("Scanner json server", "START");
            try {
                // A reply that is not JSON or lacks "result" or "msg" throws JSONException and
                // ends in the generic network message below.
                JSONObject jsonDic = new JSONObject(response);
                String ret = jsonDic.getString("result");
                String msg = jsonDic.getString("msg");
                // Only the exact value "NG" counts as failure; any other result is treated as
                // success.
                if(ret.equals("NG")){
                    showErrorMsgFromServer("发生数据提交错误!\n\n" + msg);
                }else{
                    showErrorMsgFromServer("提交成功!\n\n" + msg);
                    // Mark entities as sent and write back to database
                    final List<ApplicantEntity> listToBeUpdated = new ArrayList<>();
                    // Only the entities read before the upload are marked, so applicants scanned
                    // during the upload stay unsent.
                    for(ApplicantEntity item : applicantsNotInServer){
                        item.setSendToServer(true);
                        listToBeUpdated.add(item);
                    }
                    // update records in Thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The database write runs off the UI thread; the returned count is
                            // only logged.
                            int updatedCount = repository.updateApplicants(listToBeUpdated);
                            Log.i("Scanner updated records", "" + updatedCount);
                        }
                    }).start();
                }
            } catch (JSONException e) {
                showErrorMsgFromServer("处理过程中发生错误！ 请检查网络连接以后，再次提交！");
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to this fragment, so it outlives view recreation but not the
        // fragment.
        ApplicantListViewModel applicantListViewModel = ViewModelProviders.of(this).get(ApplicantListViewModel.class);

        LiveData<List<ApplicantEntity>> applicants = applicantListViewModel.getApplicants();
        applicants.observe(this, new Observer<List<ApplicantEntity>>() {
            @Override
            public void onChanged(List<ApplicantEntity> applicantEntities) {
                // A null delivery leaves the current list on screen.
                if(applicantEntities != null){
                    Log.i("Scanner list size", ""+applicantEntities.size());
                    // The adapter keeps this list reference and the whole list is redrawn.
                    applicantListAdapter.setItems(applicantEntities);
                    applicantListAdapter.notifyDataSetChanged();
                }
            }
        });

        LiveData<Integer> recordsInLocal = applicantListViewModel.getRecordsInLocal();
        recordsInLocal.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer numbers) {
                // Unboxed here, so the count must never be null; INVISIBLE keeps the button's
                // layout space.
                if(numbers > 0){
                    sendDataBtn.setVisibility(View.VISIBLE);
                }else{
                    sendDataBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException.
        if (context instanceof OnListApplicationInteractionListener) {
            mListener = (OnListApplicationInteractionListener) context;
            // The title is set on every attach, so returning to this tab restores it.
            mListener.onApplicantListInteraction(getString(R.string.title_people));
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListApplicationInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void itemClicked(int itemID) {
        Log.i("Scanner","Clicked:" + itemID);
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both extras false tell DetailActivity this came from the applicant list; the bookmark
        // list sends from_bookmark true.
        intent.putExtra("from_scanner", false);
        intent.putExtra("from_bookmark", false);
        intent.putExtra("applicant_id", itemID);
        startActivity(intent);
    }

    @Override
    public void itemLongClicked(int itemID) {
        Log.i("Scanner","Long clicked list:" + itemID);

        // itemID must not be 0, since executeDeleteProcess reads 0 as "delete all".
        DeleteConfirmationDialog deleteConfirmationDialog = DeleteConfirmationDialog.newInstance(this,
                "您要把该人员从设备中永久删除吗？！",
                itemID);
        deleteConfirmationDialog.show(getFragmentManager(), "Delete one clicked applicant!");
    }

    // show error message
    private void showErrorMsgFromServer(String message){
        // No message once the user has left this tab; after the app was left, it shows on return.
        if (!isAdded()) {
            return;
        }
        ErrorDialog errorDialog = ErrorDialog.newInstance(message, false);
        // commitAllowingStateLoss lets the dialog be added even if the reply arrives after the
        // fragment's state was saved.
        getFragmentManager().beginTransaction().add(errorDialog, "Show error message base result from Server").commitAllowingStateLoss();
    }
}
