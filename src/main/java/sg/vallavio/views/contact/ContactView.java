/*
 * Builds a station contact screen with six channels (call, SMS, website, email, Facebook,
 * Twitter), each a button and a label filled from the Station; a channel with an empty value has
 * its button hidden. The constructor looks up every view by resource name, fills the labels and
 * registers click handling. It then calls initViewImages, which loads the button images and sets
 * each button's final visibility. onClick tells buttons apart by reference and hands the station's
 * value to IntentLauncher. When dialing, email or SMS reports failure, showContactDialog shows the
 * address as text instead.
 */
package sg.vallavio.views.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import sg.vallavio.app.common.RadioactiveActivity;
import sg.vallavio.app.common.RadioactiveApp;
import sg.vallavio.app.common.ViewEventListener;
import sg.vallavio.app.common.AppSession;
import sg.vallavio.audio.Station;
import sg.vallavio.util.IntentLauncher;
import sg.vallavio.util.StringUtils;
import sg.vallavio.views.base.TitleBarView;
import sg.vallavio.views.base.TitleSpec;

public final class ContactView extends TitleBarView {
    /**
     * Source of every value shown and acted on: read in the constructor to fill labels, again in
     * initViewImages to decide visibility, and in onClick as the target of each intent.
     */
    protected final Station station;

    protected final ImageView backgroundView;
    protected final ImageView stationImage;

    /**
     * Each button pairs with a label; a label is non-null only when its button exists, the Station
     * value is non-empty and the layout holds the label view.
     */
    protected final ImageButton callButton;
    protected final TextView callLabel;

    protected final ImageButton smsButton;
    protected final TextView smsLabel;

    protected final ImageButton websiteButton;
    protected final TextView websiteLabel;

    protected final ImageButton emailButton;
    protected final TextView emailLabel;

    protected final ImageButton facebookButton;
    protected final TextView facebookLabel;

    protected final ImageButton twitterButton;
    protected final TextView twitterLabel;

    protected final TextView stationDescLabel;

    /**
     * All view fields are final, so each branch below must assign every one; a view that is absent
     * or of the wrong type ends up null, and an empty channel keeps its button (hidden) but leaves
     * its label null.
     */
    public ContactView(final RadioactiveActivity activity, final View view, final ViewEventListener viewEventListener,
                       final TitleSpec titleSpec, final Station station)
    {
        super(activity, view, viewEventListener, false, titleSpec);

        this.station = station;

        // Views are resolved by name through the app singleton, so without it nothing can be
        // looked up and the else branch nulls every field.
        if (RadioactiveApp.instance != null) {
            {
                final View bgView = findViewById(RadioactiveApp.instance.getIdResId("contact__bg"));
                // The instanceof test turns both a missing view and a view of another type into
                // null instead of throwing ClassCastException.
                backgroundView = (bgView instanceof ImageView) ? (ImageView)bgView : null;
            }

            {
                final View stationImageView = findViewById(RadioactiveApp.instance.getIdResId("contact__img_station"));
                stationImage = (stationImageView instanceof ImageView) ? (ImageView)stationImageView : null;
            }

            {
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_call"));
                // The button is assigned inside the condition; the label is only looked up when
                // the button exists, so a label without its button stays null and is never filled.
                if ((callButton = (view1 instanceof ImageButton) ? (ImageButton)view1 : null) != null) {

                    // The label is filled only for a non-null, non-empty tel; otherwise the button
                    // is hidden and the label field left null.
                    if (!StringUtils.isNullOrEmpty(this.station.tel)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_call_desc"));
                        callLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (callLabel != null) {
                            callLabel.setText(this.station.tel);
                            // A MARQUEE label only scrolls while selected, so selecting it starts
                            // the scroll for values too long to fit.
                            if (callLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                callLabel.setSelected(true);
                            }
                        }
                    } else {
                        // initViewImages later repeats the same emptiness check, so this button
                        // stays GONE after it runs.
                        callButton.setVisibility(View.GONE);
                        callLabel = null;
                    }
                } else {
                    // No button means no label lookup, so the label is null even if the layout
                    // contains that view.
                    callLabel = null;
                }
            }
            {
                // The SMS, website, email, Facebook and Twitter blocks repeat the call pattern
                // with their own view names and Station fields.
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_sms"));
                if ((smsButton = (view1 instanceof ImageButton) ? (ImageButton)view1 : null) != null) {

                    if (!StringUtils.isNullOrEmpty(this.station.sms)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_sms_desc"));
                        smsLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (smsLabel != null) {
                            smsLabel.setText(this.station.sms);
                            if (smsLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                smsLabel.setSelected(true);
                            }
                        }
                    } else {
                        smsButton.setVisibility(View.GONE);
                        smsLabel = null;
                    }
                } else {
                    smsLabel = null;
                }
            }
            {
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_website"));
                if ((websiteButton = (view1 instanceof ImageButton) ? (ImageButton)view1 : null) != null) {

                    if (!StringUtils.isNullOrEmpty(this.station.website)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_website_desc"));
                        websiteLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (websiteLabel != null) {
                            websiteLabel.setText(this.station.website);
                            if (websiteLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                websiteLabel.setSelected(true);
                            }
                        }
                    } else {
                        websiteButton.setVisibility(View.GONE);
                        websiteLabel = null;
                    }
                } else {
                    websiteLabel = null;
                }
            }
            {
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_email"));
                if ((emailButton = (view1 instanceof ImageButton) ? (ImageButton)view1 : null) != null) {

                    if (!StringUtils.isNullOrEmpty(this.station.email)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_email_desc"));
                        emailLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (emailLabel != null) {
                            emailLabel.setText(this.station.email);
                            if (emailLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                emailLabel.setSelected(true);
                            }
                        }
                    } else {
                        emailButton.setVisibility(View.GONE);
                        emailLabel = null;
                    }
                } else {
                    emailLabel = null;
                }
            }
            {
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_facebook"));
                if ((facebookButton = (view1 instanceof ImageButton)? (ImageButton)view1 : null) != null) {

                    if (!StringUtils.isNullOrEmpty(this.station.facebook)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_facebook_desc"));
                        facebookLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (facebookLabel != null) {
                            facebookLabel.setText(this.station.facebook);
                            if (facebookLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                facebookLabel.setSelected(true);
                            }
                        }
                    } else {
                        facebookButton.setVisibility(View.GONE);
                        facebookLabel = null;
                    }
                } else {
                    facebookLabel = null;
                }
            }
            {
                final View view1 = findViewById(RadioactiveApp.instance.getIdResId("btn_contact_twitter"));
                if ((twitterButton = (view1 instanceof ImageButton)? (ImageButton)view1 : null) != null) {

                    if (!StringUtils.isNullOrEmpty(this.station.twitter)) {
                        final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_twitter_desc"));
                        twitterLabel =  (lbl instanceof TextView) ? (TextView) lbl : null;
                        if (twitterLabel != null) {
                            twitterLabel.setText(this.station.twitter);
                            if (twitterLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                                twitterLabel.setSelected(true);
                            }
                        }
                    } else {
                        twitterButton.setVisibility(View.GONE);
                        twitterLabel = null;
                    }
                } else {
                    twitterLabel = null;
                }
            }
            {
                // lbl_stationName is inherited from TitleBarView
                if (!StringUtils.isNullOrEmpty(this.station.name)) {
                    final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_station_name"));
                    // Replaces the inherited field with this layout's station-name view, or with
                    // null when the name is empty or the view is missing.
                    lbl_stationName = (lbl instanceof TextView) ? (TextView) lbl : null;
                    if (lbl_stationName != null) {
                        lbl_stationName.setText(this.station.name);
                        if (lbl_stationName.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                            lbl_stationName.setSelected(true);
                        }
                    }

                } else {
                    lbl_stationName = null;
                }
            }
            {
                // The description has no button; its label is filled only for non-empty text,
                // otherwise the field is null.
                if (!StringUtils.isNullOrEmpty(this.station.description)) {
                    final View lbl = findViewById(RadioactiveApp.instance.getIdResId("lbl_contact_station_desc"));
                    stationDescLabel = (lbl instanceof TextView) ? (TextView) lbl : null;
                    if (stationDescLabel != null) {
                        stationDescLabel.setText(this.station.description);
                        if (stationDescLabel.getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                            stationDescLabel.setSelected(true);
                        }
                    }
                } else {
                    stationDescLabel = null;
                }
            }

            // Registers this view for clicks on all six buttons, which onClick tells apart by
            // reference; a button missing from the layout is passed as null.
            setOnClickListener(callButton, websiteButton, smsButton,
                    emailButton, facebookButton, twitterButton);

        } else {
            // Java requires each final field to be assigned on every path, hence the explicit
            // nulls here.
            backgroundView = null;
            stationImage = null;

            callButton = null;
            smsButton = null;
            emailButton = null;
            websiteButton = null;
            facebookButton = null;
            twitterButton = null;

            callLabel = null;
            smsLabel = null;
            websiteLabel = null;
            emailLabel = null;
            facebookLabel = null;
            twitterLabel = null;

            lbl_stationName = null;
            stationDescLabel = null;
        }

        // Called last because it reads the button fields and the station; on the null branch every
        // button check inside it is skipped.
        initViewImages();
    }

    /**
     * Fallback for a failed intent: fills the placeholders of two string resources and shows the
     * address as plain text. For example, a failed dial with tel T gives a message with {TYPE} set
     * to Call and {ADDRESS} set to T.
     */
    private static void showContactDialog(final String dialogTitle, final String dialogMsg, final Context ctx) {
        final AlertDialog dlg = new AlertDialog.Builder(ctx).create();
        // The name comes from the session's current station, not from this view's station field;
        // with no current station {STATION} becomes empty in the title but "us" in the message.
        dlg.setTitle(ctx.getString(RadioactiveApp.instance.getStringResIdByName("Stations__contactDlg_title"))
                            .replace("{STATION}", ((AppSession.getInstance().currentStation == null) ? ""
                                    : AppSession.getInstance().currentStation.name)));
        dlg.setMessage(ctx.getString(RadioactiveApp.instance.getStringResIdByName("Stations__contactDlg_msg"))
                                    .replace("{STATION}", ((AppSession.getInstance().currentStation == null) ? "us"
                                            : AppSession.getInstance().currentStation.name))
                                    .replace("{TYPE}", dialogTitle)
                                    .replace("{ADDRESS}", dialogMsg));

        // The OK listener does nothing; an AlertDialog closes on its own when one of its buttons
        // is clicked.
        dlg.setButton(ctx.getString(RadioactiveApp.instance.getStringResIdByName("Common__btn_ok")), new NoOpDialogListener());
        dlg.setIcon(RadioactiveApp.instance.loadDrawable("common__icon"));

        dlg.show();
    }

    /**
     * A missing drawable hides its button; a found one shows it if its channel has a value.
     */
    @Override
    public final void initViewImages() {
        // Superclass setup runs first; the blocks below then override the visibility the
        // constructor gave this view's own image and buttons.
        super.initViewImages();

        // The station image depends only on whether its drawable exists, not on any Station field.
        if (stationImage != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__station");
            if (drawable != null) {
                stationImage.setImageDrawable(drawable);
                stationImage.setVisibility(View.VISIBLE);
            } else {
                stationImage.setVisibility(View.GONE);
            }
        }

        if (smsButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_sms");
            if (drawable != null) {
                smsButton.setImageDrawable(drawable);
                // This is the final visibility decision: an empty value stays GONE as in the
                // constructor, and a non-empty value with a drawable becomes VISIBLE even if the
                // layout started it hidden.
                smsButton.setVisibility(StringUtils.isNullOrEmpty(station.sms) ? View.GONE : View.VISIBLE);
            } else {
                smsButton.setVisibility(View.GONE);
            }
        }

        if (callButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_call");
            if (drawable != null) {
                callButton.setImageDrawable(drawable);
                callButton.setVisibility(StringUtils.isNullOrEmpty(station.tel) ? View.GONE : View.VISIBLE);
            } else {
                callButton.setVisibility(View.GONE);
            }
        }

        if (websiteButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_website");
            if (drawable != null) {
                websiteButton.setImageDrawable(drawable);
                websiteButton.setVisibility(StringUtils.isNullOrEmpty(station.website) ? View.GONE : View.VISIBLE);
            } else {
                websiteButton.setVisibility(View.GONE);
            }
        }

        if (facebookButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_facebook");
            if (drawable != null) {
                facebookButton.setImageDrawable(drawable);
                facebookButton.setVisibility(StringUtils.isNullOrEmpty(station.facebook) ? View.GONE : View.VISIBLE);
            } else {
                facebookButton.setVisibility(View.GONE);
            }
        }

        if (twitterButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_twitter");
            if (drawable != null) {
                twitterButton.setImageDrawable(drawable);
                twitterButton.setVisibility(StringUtils.isNullOrEmpty(station.twitter) ? View.GONE : View.VISIBLE);
            } else {
                twitterButton.setVisibility(View.GONE);
            }
        }

        if (emailButton != null) {
            final Drawable drawable = mainActivity.strings.getDrawable("contact__btn_email");
            if (drawable != null) {
                emailButton.setImageDrawable(drawable);
                emailButton.setVisibility(StringUtils.isNullOrEmpty(station.email) ? View.GONE : View.VISIBLE);
            } else {
                emailButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(final View view) {
        // Superclass handling runs first for every click, including clicks on views this class
        // does not match.
        super.onClick(view);

        // Buttons are matched by reference; a button absent from the layout is null and never
        // equals the clicked view.
        if (view == callButton) {
            // dialNumber, openMailTo and sendSms report failure with false, which shows the
            // dialog; the strings Call, Email and SMS fill its {TYPE} placeholder.
            if (!IntentLauncher.dialNumber(station.tel, mainActivity)) {
                showContactDialog("Call", station.tel, mainActivity);
            }
        } else if (view == websiteButton) {
            // The website, Twitter and Facebook channels call openUrl with no fallback dialog.
            IntentLauncher.openUrl(station.website, mainActivity);
        } else if (view == emailButton) {
            if (!IntentLauncher.openMailTo(station.email, mainActivity)) {
                showContactDialog("Email", station.email, mainActivity);
            }
        } else if (view == smsButton) {
            if (!IntentLauncher.sendSms(station.sms, mainActivity)) {
                showContactDialog("SMS", station.sms, mainActivity);
            }
        } else if (view == twitterButton) {
            IntentLauncher.openUrl(station.twitter, mainActivity);
        } else if (view == facebookButton) {
            IntentLauncher.openUrl(station.facebook, mainActivity);
        }
    }

    /**
     * When the layout has its own background ImageView, the drawable goes there and null hides
     * that view; without one, the superclass handles the drawable.
     */
    @Override
    public final void setBackgroundDrawable(final Drawable drawable) {
        if (backgroundView != null) {
            if (drawable != null) {
                backgroundView.setImageDrawable(drawable);
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                backgroundView.setVisibility(View.GONE);
            }
        } else {
            super.setBackgroundDrawable(drawable);
        }
    }
}
