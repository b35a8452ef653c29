/*
 * Shows the members of the project in Config.PROJECT_ID and lets the user invite or remove
 * members. onCreate attaches MemberProjectAdapter to the list and starts GetMembers, which fills
 * the shared memberOfProject list when the server reports success. The invite button runs
 * InviteTask with the trimmed email field and appends the member it returns. Each delete icon asks
 * for confirmation, removes the member locally and then tells the server. Typing in the email box
 * filters the workspace adapter when one is set, and picking a suggestion copies its email into
 * the box.
 */
package calrivo.hungkimminhcorp.chat_function.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

import org.geometerplus.android.fbreader.ReaderApplication;

import calrivo.hungkimminhcorp.Config.Config;
import calrivo.hungkimminhcorp.LibRetrofix.ReturnResult;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.chat.objects.UserModel;
import calrivo.hungkimminhcorp.chat_function.chat.objects.WorkspaceMemberModel;
import calrivo.hungkimminhcorp.chat_function.font.RobotoCheckedTextView;
import calrivo.hungkimminhcorp.chat_function.font.RobotoTextView;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.chat_function.webservice_myxteam.WebServices_MyXteam;

public class MH07_Members_Activity extends Activity{

	private WebServices_MyXteam services;
	private Activity context = this;
	private ImageView imgBack;
	/**
	 * The running or last member query, kept so a new request is refused while one is still
	 * pending or running.
	 */
	private GetMembers getMembers;
	private LayoutInflater inflater;
	private Button btnInvite;
	private AutoCompleteTextView txtEmail;
	/**
	 * The running or last invite, kept for the same one-at-a-time check as getMembers.
	 */
	private InviteTask inviteTask;
	/**
	 * Set on the UI thread by the invite click and read by InviteTask's background step, so it
	 * holds the email in use for the current invite.
	 */
	private String email = "";
	/**
	 * Gates the invite button; while it is false, clicks do nothing.
	 */
	private boolean canInvite = true;
	private MemberWorkspaceAdapter workspaceAdapter;
	private MemberProjectAdapter adapterProject;
	private ListView lv;
	private UserModel user;
	private SharedPreferences sp ;
	/**
	 * Backing list for MemberProjectAdapter. GetMembers replaces it wholesale, InviteTask appends
	 * to it and the delete dialog removes from it, each followed by notifyDataSetChanged.
	 */
	private ArrayList<ProjectMemberModel> memberOfProject = new ArrayList<ProjectMemberModel>();
	/**
	 * Searched by getWorkspaceMemberModel for an exact email match.
	 */
	private ArrayList<WorkspaceMemberModel> memberOfWorkspace = new ArrayList<>();
	private SmoothProgressBar loading_progress;
	private Tracker mTracker; // Google Analytics

	/**
	 * Reports a screen view under the class's simple name, here "MH07_Members_Activity".
	 */
	private void sendScreenImageName() {
		String mScreenName = getClass().getSimpleName();
		mTracker.setScreenName(mScreenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * The cast fails with a ClassCastException unless the application object is a
	 * ReaderApplication. The tracker must be set before sendScreenImageName uses it.
	 */
	private void initTracker() {
		ReaderApplication application = (ReaderApplication) getApplication();
		mTracker = application.getDefaultTracker();
		sendScreenImageName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_mh07_members);
		services = new WebServices_MyXteam(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The stored user, whose id is sent with the member query and compared to the project
		// admin id when rows are drawn.
		user = MyUtils.getUserModelFromFile(context);

		sp = getSharedPreferences(getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);

		initTracker();

		imgBack = (ImageView) findViewById(R.id.imgBack);
		txtEmail = (AutoCompleteTextView) findViewById(R.id.txtEmail);
		btnInvite = (Button) findViewById(R.id.btnInvite);
		lv = (ListView) findViewById(R.id.listMember);

		loading_progress = (SmoothProgressBar) findViewById(R.id.loading_progress);

		// The adapter is attached before the load starts, so the later notifyDataSetChanged
		// refreshes the list that is already on screen.
		adapterProject = new MemberProjectAdapter();
		lv.setAdapter(adapterProject);
		
		getListMember(Config.PROJECT_ID);

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored silently. A malformed address shows a toast, and no
				// connection shows the notice. A click while an invite is still running starts
				// nothing.
				if (canInvite) {
					email = txtEmail.getText().toString().trim();
					if (!email.equals("")) {
						if (MyUtils.isEmailAddress(email)) {
							if (MyUtils.checkInternetConnection(context)) {
								if (inviteTask == null) {
									inviteTask = new InviteTask();
									inviteTask.execute();
								} else if (inviteTask.getStatus() == AsyncTask.Status.FINISHED) {
									inviteTask = new InviteTask();
									inviteTask.execute();
								}
							} else {
								MyUtils.showThongBao(context);
							}
						} else {
							MyUtils.showToast(context, R.string.email_invalid);
						}
					}
				}
			}
		});

		txtEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter runs only when a workspace adapter exists. It always searches that
				// adapter's full list, because each result is shown through a new adapter rather
				// than this one.
				if(workspaceAdapter!=null){
					workspaceAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		txtEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tag is the MemberHolder stored by MemberWorkspaceAdapter.getView, so the
				// tapped row's email text can be read back from it.
				MemberHolder holder = (MemberHolder) v.getTag();
				String email = holder.email.getText().toString();

				txtEmail.setText(email);
			}
		});
	}

	/**
	 * Scans linearly and returns the first member whose email matches exactly, case included. It
	 * returns null when nothing matches or the list is empty.
	 */
	private WorkspaceMemberModel getWorkspaceMemberModel(String email) {
		WorkspaceMemberModel found = null;
		for (WorkspaceMemberModel m:memberOfWorkspace) {
			if(m.getEmail().equals(email)){
				found = m;
				break;
			}
		}
		return found;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Without a connection only the notice is shown. A call made while the previous query has not
	 * finished is dropped.
	 */
	private void getListMember(long projectId){
		if (MyUtils.checkInternetConnection(context)) {
			if (getMembers == null) {
				getMembers = new GetMembers();
				getMembers.execute(projectId);
			} else if (getMembers.getStatus() == AsyncTask.Status.FINISHED) {
				getMembers = new GetMembers();
				getMembers.execute(projectId);
			}
		} else {
			MyUtils.showThongBao(context);
		}
	}

	/**
	 * Shows the progress bar, fetches the project's members on a background thread and hides the
	 * bar again. A failed or empty reply leaves the current list unchanged.
	 */
	private class GetMembers extends AsyncTask<Long, Void, ReturnResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading_progress.setVisibility(View.VISIBLE);
		}

		@Override
		protected ReturnResult doInBackground(Long... params) {
			long projectId = params[0];
			return services.GetProjectMember(projectId, user.getUserId(), true);
		}

		@Override
		protected void onPostExecute(ReturnResult result) {
			super.onPostExecute(result);
			loading_progress.setVisibility(View.GONE);
			if (result != null && result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG && result.getData() != null) {
				// The field itself is reassigned, which works because MemberProjectAdapter reads
				// memberOfProject on every call instead of keeping its own copy.
				memberOfProject = (ArrayList<ProjectMemberModel>) result.getData();
				adapterProject.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Autocomplete adapter over the list it is given; it keeps that reference rather than copying
	 * it.
	 */
	private class MemberWorkspaceAdapter extends BaseAdapter implements Filterable{

		private ArrayList<WorkspaceMemberModel> mMemberOfWorkspace = new ArrayList<WorkspaceMemberModel>();
		/**
		 * The avatar edge in pixels, used to size both sides of each loaded image.
		 */
		int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);

		public MemberWorkspaceAdapter(ArrayList<WorkspaceMemberModel> memberOfWorkspace) {
			mMemberOfWorkspace = memberOfWorkspace;
		}

		@Override
		public int getCount() {
			return mMemberOfWorkspace.size();
		}

		@Override
		public WorkspaceMemberModel getItem(int position) {
			return mMemberOfWorkspace.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A row view is inflated only once, and its holder rides along as the tag. Recycled
			// views skip the findViewById lookups.
			MemberHolder holder = null;
			if (v == null) {
				v = inflater.inflate(R.layout.chat_mh07_members_item, null);

				holder = new MemberHolder();
				holder.photo = (ImageView) v.findViewById(R.id.user_photo);
				holder.name = (RobotoCheckedTextView) v.findViewById(R.id.user_name);
				holder.email = (RobotoTextView) v.findViewById(R.id.user_email);
				holder.imgDelte = (ImageView) v.findViewById(R.id.user_checked);
				// Workspace suggestions never show the delete icon.
				holder.imgDelte.setVisibility(View.GONE);

				v.setTag(holder);
			} else {
				holder = (MemberHolder) v.getTag();
			}
			final WorkspaceMemberModel user = mMemberOfWorkspace.get(position);
			if (user != null) {
				holder.name.setText(user.getUserName());
				holder.email.setText(user.getEmail());
				// The avatar is loaded at the fixed size, cropped to a circle, with a placeholder
				// shown until it arrives.
				Glide.with(context).load(user.getAvatar()).override(size, size).fitCenter().placeholder(R.drawable.ic_user_2).crossFade().transform(new GlideCircleTransform(context)).into(holder.photo);
			}

			return v;
		}

		@Override
		public Filter getFilter() {
			return new MemberNameFilter();
		}

		/**
		 * Matches members whose name, lowercased and passed through MyUtils.getUnsignedString,
		 * contains the lowercased constraint. The constraint itself gets no such conversion. With
		 * an empty constraint the whole list is returned, and its count is the list size.
		 */
		public class MemberNameFilter extends Filter
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				CharSequence prefix = constraint.toString().toLowerCase();
				FilterResults newFilterResults = new FilterResults();
				if (prefix != null && prefix.length() > 0)
				{
					ArrayList<WorkspaceMemberModel> auxData = new ArrayList<WorkspaceMemberModel>();
					for (int i = 0; i < mMemberOfWorkspace.size(); i++) {
						String name = mMemberOfWorkspace.get(i).getUserName().toLowerCase();
						name = MyUtils.getUnsignedString(name);
						if(name.contains(prefix)){
							auxData.add(mMemberOfWorkspace.get(i));
						}
					}
					newFilterResults.count = auxData.size();
					newFilterResults.values = auxData;
				}else{
					newFilterResults.count = mMemberOfWorkspace.size();
					newFilterResults.values = mMemberOfWorkspace;
				}
				return newFilterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				ArrayList<WorkspaceMemberModel> resultData = new ArrayList<WorkspaceMemberModel>();
				resultData = (ArrayList<WorkspaceMemberModel>) results.values;
				if(resultData!=null && resultData.size()>0){
					@SuppressWarnings("unchecked")
					MemberWorkspaceAdapter adapter = new MemberWorkspaceAdapter(resultData);
					txtEmail.setAdapter(adapter);
				}
			}
		}
	}

	private class InviteTask extends AsyncTask<Void, Void, ReturnResult> {

		/**
		 * Created in onPreExecute and cleared in onPostExecute, so at most one progress dialog
		 * belongs to each invite.
		 */
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null) {
				dialog = ProgressDialog.show(context, "", "");
			}
		}

		@Override
		protected ReturnResult doInBackground(Void... params) {
			ReturnResult result = null;
			// The user is read again from storage. If it is missing, no request is sent and the
			// null result ends in the cannot-reach-server toast.
			UserModel user = MyUtils.getUserModelFromFile(context);
			if (user != null) {
				result = services.InviteProjectMember(email, Config.PROJECT_ID, user.getUserId());	
			}
			return result;
		}

		@Override
		protected void onPostExecute(ReturnResult result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (result != null) {
				// On success the box is cleared and the returned member, when present, is
				// appended. Any other code shows the server's error message.
				if (result.getErrorCode() == ReturnResult.ERROR_CODE_THANH_CONG) {
					Toast.makeText(context, getResources().getString(R.string.invite_success), Toast.LENGTH_SHORT).show();
					txtEmail.setText("");

					ProjectMemberModel member = (ProjectMemberModel) result.getData();
					if(member != null){
						memberOfProject.add(member);
						adapterProject.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(context, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, getResources().getString(R.string.khong_the_lien_lac_voi_may_chu), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Reads memberOfProject directly in every method, so reassignments and edits to that field
	 * show up after notifyDataSetChanged.
	 */
	private class MemberProjectAdapter extends BaseAdapter{

		int size = getResources().getDimensionPixelSize(R.dimen.avatar_size_medium);

		@Override
		public int getCount() {
			return memberOfProject.size();
		}

		@Override
		public ProjectMemberModel getItem(int position) {
			return memberOfProject.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			MemberHolder holder = null;
			if (v == null) {
				v = inflater.inflate(R.layout.chat_mh07_members_item, null);

				holder = new MemberHolder();
				holder.photo = (ImageView) v.findViewById(R.id.user_photo);
				holder.name = (RobotoCheckedTextView) v.findViewById(R.id.user_name);
				holder.email = (RobotoTextView) v.findViewById(R.id.user_email);
				holder.imgDelte = (ImageView) v.findViewById(R.id.user_checked);
				// These visibilities are only the defaults for a new view; the admin rules further
				// down overwrite them on every bind.
				holder.imgDelte.setVisibility(View.VISIBLE);
				holder.imgAlert = (ImageView) v.findViewById(R.id.imgAlert);
				holder.imgAlert.setVisibility(View.GONE);

				v.setTag(holder);
			} else {
				holder = (MemberHolder) v.getTag();
			}
			final ProjectMemberModel member = memberOfProject.get(position);
			if (member != null) {
				holder.name.setText(member.getUserName());
				holder.email.setText(member.getEmail());

				Glide.with(context).load(member.getAvatar()).override(size, size).centerCrop().fitCenter().placeholder(R.drawable.ic_user_2).crossFade().into(holder.photo);

				// The listener is set again on every bind so a recycled row always targets the
				// member now shown in it.
				holder.imgDelte.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String confirm = getString(R.string.confirm_invite_out_project,member.getUserName());
						new MaterialDialog.Builder(context).title(R.string.confirm).content(confirm).positiveText(R.string.agree).negativeText(R.string.disagree).callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								if (MyUtils.checkInternetConnection(context)) {
									// The row is removed and redrawn at once. The server removal
									// then runs on a background thread, and its result is not
									// read.
									memberOfProject.remove(member);
									notifyDataSetChanged();
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(Void... params) {
											services.RemoveProjectMember(member.getUserId(), Config.PROJECT_ID);
											return null;
										}
									}.execute();
								} else {
									MyUtils.showThongBao(context);
								}
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								dialog.dismiss();
							}
						}).show();
					}
				});

				// Only the project admin sees controls. The admin's own row shows a yellow star
				// with no delete icon. Other rows show the delete icon, plus a gray alert when the
				// member has not accepted yet. For anyone else both icons are hidden.
				if(user.getUserId() == Config.PROJECT_ADMIN_ID){
					if(member.getUserId() == user.getUserId()){
						holder.imgDelte.setVisibility(View.GONE);
						holder.imgAlert.setVisibility(View.VISIBLE);
						holder.imgAlert.setImageResource(R.drawable.ic_star_yellow);
					}else{
						holder.imgDelte.setVisibility(View.VISIBLE);
						if(member.isAccept()){
							holder.imgAlert.setVisibility(View.GONE);
						}else{
							holder.imgAlert.setVisibility(View.VISIBLE);
							holder.imgAlert.setImageResource(R.drawable.ic_alert_gray);
						}
					}
				}else{
					holder.imgDelte.setVisibility(View.GONE);
					holder.imgAlert.setVisibility(View.GONE);
				}
			}
			return v;
		}

	}

	/**
	 * Caches the views of one member row and is stored as that view's tag. imgAlert is looked up
	 * only by the project adapter.
	 */
	public class MemberHolder{
		public ImageView photo;
		public RobotoCheckedTextView name;
		public RobotoTextView email;
		public ImageView imgDelte;
		public ImageView imgAlert;
	}

}
