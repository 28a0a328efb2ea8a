/*
 * Lets the user pick a reminder category before opening the reminder editor. Tapping a category
 * row stores that category's type code, a ReminderPosition of -1 and this fragment's name in the
 * shared "globalvariable" preferences. It then replaces tab 3's fragment with a new
 * ReminderEditNewFragment and switches to that tab. The back arrow instead puts a
 * RemindersListNewFragment on tab 3, and onResume records this fragment's name in
 * MainTabActivity.FragmentMark.
 */
package com.Galvavia.Dwear.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Galvavia.Dwear.R;
import com.Galvavia.Dwear.activity.MainTabActivity;

public class ReminderTypeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ReminderTypeFragment";
    private Context context;
    private TextView main_title_center;
    private ImageView main_title_image_left;
    /**
     * Opened in onCreate; onClick writes the chosen reminder settings here.
     */
    private SharedPreferences globalVariablesp;
    private RelativeLayout Sport_RelativeLayout;
    private RelativeLayout Eat_RelativeLayout;
    private RelativeLayout Medicine_RelativeLayout;
    private RelativeLayout GetUp_RelativeLayout;
    private RelativeLayout Meeting_RelativeLayout;
    private RelativeLayout Drink_Water_RelativeLayout;
    private RelativeLayout Bill_RelativeLayout;

    /**
     * fragment创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        globalVariablesp = getActivity().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the root element of
        // remindertype_view are not resolved against a container.
        View view = inflater.inflate(R.layout.remindertype_view, null);
        getView(view);
        // setListener must run after getView, because it attaches this fragment as the click
        // listener to the views getView looked up; one onClick serves all eight of them.
        setListener();
        return view;
    }

    private void getView(View view) {
        //关联标题栏
        main_title_center = (TextView) view.findViewById(R.id.main_title_center);
        main_title_center.setText(context.getResources().getString(R.string.ReminderEdit_Title));
        main_title_center.setVisibility(View.VISIBLE);

        main_title_image_left = (ImageView) view.findViewById(R.id.main_title_image_left);
        main_title_image_left.setImageResource(R.drawable.title_left);
        main_title_image_left.setVisibility(View.VISIBLE);

        // The seven category rows; onClick matches each row's id to its own ReminderType code.
        Sport_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Sport_RelativeLayout);
        Eat_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Eat_RelativeLayout);
        Medicine_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Medicine_RelativeLayout);
        GetUp_RelativeLayout=(RelativeLayout)view.findViewById(R.id.GetUp_RelativeLayout);
        Meeting_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Meeting_RelativeLayout);
        Drink_Water_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Drink_Water_RelativeLayout);
        Bill_RelativeLayout=(RelativeLayout)view.findViewById(R.id.Bill_RelativeLayout);

    }

    private void setListener(){
        main_title_image_left.setOnClickListener(this);
        Sport_RelativeLayout.setOnClickListener(this);
        Eat_RelativeLayout.setOnClickListener(this);
        Medicine_RelativeLayout.setOnClickListener(this);
        GetUp_RelativeLayout.setOnClickListener(this);
        Meeting_RelativeLayout.setOnClickListener(this);
        Drink_Water_RelativeLayout.setOnClickListener(this);
        Bill_RelativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back arrow: clears FragmentMark and puts a new RemindersListNewFragment on tab 3
            // without writing any reminder preferences.
            case R.id.main_title_image_left:
                ((MainTabActivity) getActivity()).FragmentMark="";
                ((MainTabActivity) getActivity()).fragment3 = new RemindersListNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            // Every category case follows one pattern and differs only in the ReminderType code:
            // Sport 4, Eat 2, Medicine 3, GetUp 1, Meeting 6, Drink_Water 5, Bill 7. commit()
            // writes the values synchronously, so they are stored before setTab(3) shows the edit
            // fragment.
            case R.id.Sport_RelativeLayout:
                // ReminderPosition is written as -1 for every category, and TurnReminderEdit is
                // set to this fragment's name.
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 4).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.Eat_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 2).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.Medicine_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 3).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.GetUp_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 1).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.Meeting_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 6).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.Drink_Water_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 5).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
            case R.id.Bill_RelativeLayout:
                globalVariablesp.edit().
                        putInt("ReminderPosition", -1).
                        putInt("ReminderType", 7).
                        putString("TurnReminderEdit", "ReminderTypeFragment").
                        commit();
                ((MainTabActivity) getActivity()).fragment3 = new ReminderEditNewFragment();
                ((MainTabActivity) getActivity()).setTab(3);
                break;
        }
    }

    @Override
    public void onResume() {
        ((MainTabActivity) getActivity()).FragmentMark="ReminderTypeFragment";
        super.onResume();
    }
}
