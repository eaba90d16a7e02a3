/*
 * Final screen of the editing flow: it shows the saved image whose path arrives in the arguments
 * and offers share buttons, a review and feedback panel, banner and interstitial ads, and a done
 * button back to MainActivity. createArguments builds the Bundle that onCreate reads, so the
 * fragment must be created with it. onCreateView finds and wires the views and starts the ads;
 * onViewCreated then loads the preview into previewImage, which must already be found. The host
 * must be both a HostActivity and a SubActivity, since onCreateView casts to each. The generic
 * share and one social share show a loaded interstitial first and share only after it closes;
 * every other share button acts at once.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artstudio.candybeautyselfielivecamera.Activitys.MainActivity;
import com.artstudio.candybeautyselfielivecamera.Activitys.SubActivity;
import com.artstudio.candybeautyselfielivecamera.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import butterknife.ButterKnife;

public class ShareFragment extends Fragment  {
	ImageView previewImage;
	InterstitialAd interstitialAd;
	private DisplayHelper displayHelper;
	private String framePath;
	TextView feedbackButton;
	LinearLayout reviewButton;
	TextView cancelButton;
	RelativeLayout reviewLayout;
	AdView bannerAd;

	public static Bundle createArguments(String imagePath) {
		Bundle args = new Bundle();
		// The key must match the one onCreate reads, or framePath ends up null.
		args.putString("frameLayout", imagePath);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; a fragment made without createArguments throws
		// NullPointerException here.
		framePath = getArguments().getString("frameLayout");
		displayHelper = DisplayHelper.getInstance();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((HostActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
		((HostActivity) getActivity()).setDoneVisible(false);
		((HostActivity) getActivity()).setHomeVisible(true);
		((SubActivity) getActivity()).onShareScreenOpened();
		View v = inflater.inflate(R.layout.frag_done, container, false);
		ButterKnife.bind(this, v);
		// Starts loading the first interstitial early, so it may be ready by the time a share
		// button is tapped.
		loadInterstitial();

		previewImage = (ImageView) v.findViewById(R.id.imageView);

		// feedback
		reviewLayout = (RelativeLayout) v.findViewById(R.id.reviewlayout);
		feedbackButton = (TextView) v.findViewById(R.id.feedback);
		feedbackButton.setOnClickListener(new FeedbackClickListener());
		cancelButton = (TextView) v.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new CancelClickListener());
		reviewButton = (LinearLayout) v.findViewById(R.id.review);
		reviewButton.setOnClickListener(new ReviewClickListener());
		
		
		bannerAd = (AdView)v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
	    .build();
		bannerAd.loadAd(adRequest);
		
		// Banner visibility is decided once, when the view is created, and does not follow later
		// connectivity changes.
		updateBannerVisibility();

		v.findViewById(R.id.shareInsta).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareToInstagram(getActivity(), framePath, previewImage);

					}
				});

		v.findViewById(R.id.sharewhatsapp).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// If the ad is loaded, sharing waits for onAdClosed, which also loads a
						// replacement because a shown interstitial cannot be shown again. If it is
						// not loaded, the share happens at once and no new ad is requested. Each
						// click sets a new listener, replacing the previous one.
						if (interstitialAd.isLoaded()) {
							interstitialAd.setAdListener(new AdListener() {

								@Override
								public void onAdClosed() {

									super.onAdClosed();
									loadInterstitial();
									displayHelper.shareToWhatsApp(getActivity(), framePath,
											previewImage);

								}

							});
							interstitialAd.show();
						}

						else {
							displayHelper.shareToWhatsApp(getActivity(), framePath,
									previewImage);
						}

					}
				});

		v.findViewById(R.id.shareFacebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareToFacebook(getActivity(), framePath, previewImage);
					}
				});

		v.findViewById(R.id.shareTwitter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareToTwitter(getActivity(), framePath, previewImage);
					}
				});

		v.findViewById(R.id.shareMail).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareByMail(getActivity(), framePath, previewImage);
					}
				});

		v.findViewById(R.id.sharemessanger).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareToMessenger(getActivity(), framePath, previewImage);
					}
				});

		v.findViewById(R.id.shareallo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						displayHelper.shareToAllo(getActivity(), framePath, previewImage);
					}
				});

		v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same ad-then-share pattern as the button above, but the generic share passes
				// null instead of the preview view.
				if (interstitialAd.isLoaded()) {
					interstitialAd.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {

							super.onAdClosed();
							loadInterstitial();
							displayHelper.shareImage(getActivity(), framePath, null);

						}

					});
					interstitialAd.show();
				}

				else {
					displayHelper.shareImage(getActivity(), framePath, null);
				}

			}
		});

		v.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), MainActivity.class);
				// Done returns to an existing MainActivity, finishing the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
			}
		});

		return v;
	}

	public void loadInterstitial() {
		// Each call replaces interstitialAd with a new instance, so the click handlers always use
		// the most recent one.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getString(R.string.add_idntra));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest1);

	}
	
	
	public void updateBannerVisibility() {
		if (isNetworkConnected()) {
			
			bannerAd.setVisibility(View.VISIBLE);

		} else {
			bannerAd.setVisibility(View.GONE);
		}

	}
	public boolean isNetworkConnected() {
		boolean isConnected = false;
		// Same check as HostActivity.isNetworkConnected: true only when the mobile or wifi network
		// is CONNECTED.
		ConnectivityManager connManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// devices without a mobile (or wifi) radio report no info for that type
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobileInfo != null && mobileInfo
				.getState() == NetworkInfo.State.CONNECTED)
				|| (wifiInfo != null && wifiInfo
						.getState() == NetworkInfo.State.CONNECTED)) {
			isConnected = true;
		} else
			isConnected = false;

		return isConnected;
	}
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// The placeholder color shows in the preview until the image at framePath has loaded.
		ImageLoader2.with(getActivity()).load(framePath)
				.placeholder(R.color.white_alpha).into(previewImage);
	}

	public void handleBack() {
		// Back first closes the review panel if it is open; only when it is already hidden does
		// Back finish the activity, with a left slide animation.
		if (reviewLayout.getVisibility() == View.VISIBLE) {
			reviewLayout.setVisibility(View.GONE);
		} else {
			getActivity().supportFinishAfterTransition();
			getActivity().overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);

		}

	}

	class FeedbackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The panel is hidden before the chooser opens, so it is gone when the user returns.
			reviewLayout.setVisibility(View.GONE);
			// feedback mail
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("text/email");
			email.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "feedback@mail.example" });
			email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			email.putExtra(Intent.EXTRA_TEXT, "Dear ...," + "");
			startActivity(Intent.createChooser(email, "Send Feedback:"));
		}
	}

	class ReviewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// rate us now
			reviewLayout.setVisibility(View.GONE);

			 try {
				    // Opens this app's own store listing; without a store app, a toast is shown
				    // instead of falling back to the web page as FrameGridAdapter does.
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
				} catch (ActivityNotFoundException anfe) {
					Toast.makeText(
							getActivity(),
							" unable to find market app",
							Toast.LENGTH_LONG).show();
				}

		}
	}

	class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel only hides the review panel.
			reviewLayout.setVisibility(View.GONE);
		}
	}

}
