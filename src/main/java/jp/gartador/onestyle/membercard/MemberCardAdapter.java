/*
 * Builds one member-card page per MemberInfo for a ViewPager. Each page is inflated fresh in
 * instantiateItem: a card image chosen by rank and possibly scaled and rounded, a member icon, a
 * name field, a ZXing barcode and the number text. The page at getInitialPage() shows the
 * logged-in member's own data from RootActivityImpl's static memberData, while other pages use
 * their own MemberInfo. Tapping the barcode opens a BarcodeDialogFragment guarded by dialogShown,
 * and getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package jp.gartador.onestyle.membercard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import jp.gartador.onestyle.R;
import jp.gartador.onestyle.RootActivityImpl;
import jp.gartador.onestyle.common.method.BitmapUtil;
import jp.gartador.onestyle.common.method.PagerAdapter;
import jp.gartador.onestyle.config.ServerConfig;
import jp.gartador.onestyle.data.MemberInfo;
import jp.gartador.onestyle.data.UserSession;
import jp.gartador.onestyle.fragment.BarcodeDialogFragment;

/**
 * メンバーカードのViewPagerのアダプタークラス.
 */
public class MemberCardAdapter extends PagerAdapter {

    /**
     * Rank string re-read from memberData on every instantiateItem call; it selects which
     * downloaded card image file is loaded.
     */
    String memberRank;
    /**
     * Barcode type re-read from appSettings for every page: "1" gives EAN-13, "2" Codabar, "3"
     * Code 39, and anything else Code 128.
     */
    String barcodeType = "0";
    private ArrayList<MemberInfo> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Bundled icon bitmap, decoded only while building the initial page of a non-design card; it
     * is shown when no network icon is loaded.
     */
    Bitmap iconBitmap;
    Resources resources;
    RootActivityImpl activity;
    String memberNumber;
    BarcodeDialogFragment barcodeDialog;
    /**
     * Blocks a second barcode dialog; set true when a dialog is shown and only cleared by
     * setDialogShown or by direct assignment, since the field is public.
     */
    public boolean dialogShown = false;
    /**
     * Live page views keyed by position, added in instantiateItem and removed in destroyItem.
     */
    SparseArray<View> pageViews = new SparseArray<View>();
    /**
     * Overwritten at the start of each instantiateItem call and read later in that same call for
     * the card name and the number.
     */
    MemberInfo member;
    String labelText = "";
    String subLabelText = "";
    DisplayMetrics displayMetrics;

    //コンストラクタ
    public MemberCardAdapter(Context context, ArrayList<MemberInfo> items) {

        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // The context must be a RootActivityImpl; any other Context makes this cast throw
        // ClassCastException.
        activity = (RootActivityImpl) context;
        resources = context.getResources();
        displayMetrics = activity.getResources().getDisplayMetrics();

    }

    //バーコード生成
    private Bitmap encodeBarcode(String str, BarcodeFormat format, int width, int height)
            throws WriterException {
        // A null string yields null, which the caller treats the same as an unsupported format.
        if(str == null) return null;

        Map<EncodeHintType, Object> hints = null;
        // A character-set hint is passed only for text with characters above 0xFF; otherwise hints
        // stays null and the writer's default encoding applies.
        String encoding = getEncodingHint(str);
        if (encoding != null) {
            hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }

        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        // ZXing throws IllegalArgumentException when the content does not fit the format, e.g. a
        // 7-digit number for EAN-13, which needs 12 or 13 digits; returning null lets the caller
        // retry with Code 128.
        try {
            result = writer.encode(str, format, width, height, hints);

        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        // The matrix's own size is used because it can be wider than requested when the code needs
        // more modules than the requested width.
        int width2 = result.getWidth();
        int height2 = result.getHeight();
        // Row-major ARGB pixels, one per module: a 1450×250 matrix gives 362,500 ints, and row y
        // starts at y*width2.
        int[] pixels = new int[width2 * height2];
        for (int y = 0; y < height2; y++) {
            int offset = y * width2;
            for (int x = 0; x < width2; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);

        return bitmap;
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }

    /**
     * Scans for any char above 0xFF (outside Latin-1): "0000042" gives null, while text containing
     * kanji gives "UTF-8".
     */
    private static String getEncodingHint(CharSequence contents) {
        boolean needUnicodeEncoding = false;
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                needUnicodeEncoding = true;
                break;
            }
        }
        return needUnicodeEncoding ? "UTF-8" : null;
    }

    //バーコードデータを補正する
    private String normalizeCodabarText(String data) {//基準となるデータ

        // Codabar needs an A–D start and stop character; data must be non-empty or substring
        // throws. "1234567" becomes "1234567A", then "A1234567A"; "A123" becomes "A123A". Only
        // uppercase A–D count as guards.
        String lastString = data.substring(data.length() - 1);
        String regex = "^[A-D]$";
        if(!lastString.matches(regex)){
            //最後の文字が[A-D]の文字列かを判定する 正規表現
            data = data + "A";
        }
        String firstString = data.substring(0,1);
        if(!firstString.matches(regex)){
            //最初の文字が[A-D]の文字列かを判定する 正規表現
            data = "A" + data;
        }

        return data;
    }

    /**
     * Picks the page that shows the logged-in member's own data: with fullMemberFlag false and,
     * say, 3 cards, it is index 2; otherwise index 0.
     */
    private int getInitialPage(){
        if(!activity.fullMemberFlag && 1 < items.size()){
            //フラグが無く複数のカードがある場合は最後のページを初期表示ページにする
            return items.size() - 1;

        } else {
            return 0;
        }
    }


    @Override
    public float getPageWidth(int position) {
        // Each page fills the full pager width.
        return 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public int getItemPosition(Object object) {
        //notifyDataSetChangedするときは全ページを作り直す。
        return POSITION_NONE;
    }

    /**
     * メンバーカード1ページ分のビュー
     */
    class ViewHolder {
        FrameLayout frameCard; //背景画面
        FrameLayout memberCardFrame; //メンバーカード
        ImageView cardImage; //カード画像
        ImageView memberIcon; //会員アイコン
        FrameLayout inputNameFrame; //ユーザー名表示枠
        ImageView borderImage; //境界画像
        TextView appNameText; //アプリ名（会員種別）
        FrameLayout barcodeFrame; //バーコード枠
        ImageView barcodeImage; //バーコード画像
        LinearLayout userIdFrame; //ユーザーID枠

        /**
         * Looks up the page layout's subviews once so instantiateItem can size and fill them.
         */
        ViewHolder(View v) {
            frameCard = (FrameLayout) v.findViewById(R.id.frame_card);
            memberCardFrame = (FrameLayout) v.findViewById(R.id.member_card);
            cardImage = (ImageView) v.findViewById(R.id.img_card);
            memberIcon = (ImageView) v.findViewById(R.id.icon_member);
            inputNameFrame = (FrameLayout) v.findViewById(R.id.frame_input_name);
            borderImage = (ImageView) v.findViewById(R.id.img_border);
            appNameText = (TextView) v.findViewById(R.id.txt_app_name);
            barcodeFrame = (FrameLayout) v.findViewById(R.id.frame_barcode);
            barcodeImage = (ImageView) v.findViewById(R.id.img_barcode);
            userIdFrame = (LinearLayout) v.findViewById(R.id.frame_user_id);

        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View v = inflater.inflate(R.layout.page_list_member_card_new, container, false);

        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(v);
            v.setTag(position);
        }

        member = items.get(position);


        // Every later position != initPos test uses this to choose between memberData values and
        // the page's MemberInfo.
        final int initPos = getInitialPage();


        //会員ランクによって表示画像の切り替え
        memberRank = RootActivityImpl.memberData.getMemberRank();
        barcodeType = RootActivityImpl.appSettings.getBarcodeType();
        // The regular card image is the default; any rank not matched below keeps it.
        String cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_regular_2.png";
        if(memberRank.equals("bronze")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_bronze_2.png";
        }else if(memberRank.equals("silver")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_silver_2.png";
        }else if(memberRank.equals("gold")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_gold_2.png";
        }else if(memberRank.equals("platinum")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_platinum_2.png";
        }
        else if(memberRank.equals("add1")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_additional1_2.png";
        }
        else if(memberRank.equals("add2")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_additional2_2.png";
        }
        else if(memberRank.equals("add3")){
            cardPath = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-card_additional3_2.png";
        }
        File cardFile = new File(cardPath);
        String memberCardPath = cardFile.getAbsolutePath();
        // decodeFile returns null when the downloaded image is missing or unreadable, which
        // triggers the bundled fallback.
        Bitmap cardBitmap = BitmapFactory.decodeFile(memberCardPath);
        if(cardBitmap == null){
            // ダウンロード画像が無い・読めない場合は同梱のカード画像を画素のサイズのまま使う
            BitmapFactory.Options cardOptions = new BitmapFactory.Options();
            cardOptions.inScaled = false;
            cardBitmap = BitmapFactory.decodeResource(resources, R.drawable.member_design_card, cardOptions);
        }
        // Scales by the activity factor, e.g. 1.5 turns 600×380 into 900×570.
        if(activity.getScale()!=1.0f){
            cardBitmap = BitmapUtil.scale(cardBitmap, cardBitmap.getWidth()*activity.getScale(), cardBitmap.getHeight()*activity.getScale());

        }

        // Captured after scaling so a design card is resized to exactly the same size and the
        // layout does not shift.
        int cardWidth = cardBitmap.getWidth();
        int cardHeight = cardBitmap.getHeight();



        //---------------背景の会員カード画像のセット---------------
        //デザインカード設定の場合、会員カードの背景画像を変更する
        if(RootActivityImpl.memberData.isDesignCard()) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap designCardBitmap = BitmapFactory.decodeResource(resources, R.drawable.member_design_card, options);

            //元のカードのサイズに合わせて拡大縮小する
            designCardBitmap = BitmapUtil.scaleToSize(designCardBitmap, cardWidth, cardHeight);
            cardBitmap = designCardBitmap;

        }



        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.frameCard.setLayoutParams(param1);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        // Top margin of 2% of the screen width, e.g. 21 px on a 1080 px screen.
        layoutParams1.topMargin = (int) (activity.getScreenWidth() * 0.02);
        viewHolder.memberCardFrame.setLayoutParams(layoutParams1);

        //角丸にする処理
        RoundedBitmapDrawable cardDrawable = RoundedBitmapDrawableFactory.create(resources, cardBitmap);

        //デザインカード設定の場合、角丸にする
        if(RootActivityImpl.memberData.isDesignCard()){
            //角丸にする
            int roundCorner = (int) (activity.getScreenWidth() * 0.027);
            if(activity.getScreenWidth()<=540){
                //幅540以下の場合は、丸角の幅を変更する
                roundCorner = (int) (activity.getScreenWidth() * 0.034);
            }
            cardDrawable.setCornerRadius(roundCorner);

        }

        viewHolder.cardImage.setImageDrawable(cardDrawable);
        // The image view is sized to the bitmap's pixel size, so the card is not stretched.
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(cardBitmap.getWidth(), cardBitmap.getHeight());
        param2.gravity = Gravity.CENTER_HORIZONTAL;
        viewHolder.cardImage.setLayoutParams(param2);

        //フレームの会員アイコンの全体の表示調整
        if (!RootActivityImpl.memberData.isDesignCard() && position == initPos) {
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        // With memberIconFlag, SNS logins load the profile icon URL and other logins load the
        // server image by member id; defaultIconFlag alone shows the bundled icon; with neither
        // flag no image is set.
        if(activity.memberIconFlag) {
            //SNS会員の場合、会員アイコンをネットワーク画像で取得する
            if (activity.firstSnsLogin || activity.secondSnsLogin || activity.thirdSnsLogin || activity.fourthSnsLogin) {
                // An empty icon URL loads nothing, and the view keeps whatever the layout gave it.
                if (!RootActivityImpl.snsProfile.getIconUrl().equals("")) {
                    //SNS画像の取得（ネットワーク）
                    //GlideUrlに受け取ったURLをセットし、APIサーバーのURLの場合は認証のヘッダーもセットして画像取得のセット
                    int ifSize = (int)(activity.getScreenWidth() * 0.18);

                    //認証のヘッダー作成
                    String authHeader = "";
                    String dataString="";
                    // Basic credentials are "loginId:password" Base64-encoded on a single line.
                    dataString  = UserSession.getInstance().getLoginId() + ":" + UserSession.getInstance().getPassword();
                    authHeader = Base64.encodeToString(dataString.getBytes(), Base64.NO_WRAP);

                    String iconUrl = RootActivityImpl.snsProfile.getIconUrl();
                    LazyHeaders.Builder headers = new LazyHeaders.Builder();
                    // The Authorization header is attached only when the icon URL has the API
                    // URL's scheme, host and port, so the credentials are not sent to other hosts.
                    if (isSameOrigin(iconUrl, UserSession.getInstance().getApiUrl())) {
                        headers = headers.addHeader("Authorization", "Basic " + authHeader);
                    }
                    final GlideUrl glideUrl = new GlideUrl(iconUrl, headers.build());

                    // skipMemoryCache(true) makes Glide bypass its memory cache for this request,
                    // and override fixes the decoded size at ifSize square.
                    DrawableRequestBuilder<GlideUrl> feed = Glide.with(activity.getApplicationContext()).load(glideUrl).skipMemoryCache(true).override(ifSize, ifSize);
                    feed.into(viewHolder.memberIcon);
                }
            }else {


                int memberID = 0;
                String memberId = String.valueOf(RootActivityImpl.memberProfile.getMemberId());
                //会員情報の画像表示設定をする
                if (activity.getScale() != 1.0f) {
                    // Scaling applies only to the bundled icon in this branch; network icons are
                    // sized by Glide's override instead.
                    iconBitmap = BitmapUtil.scale(iconBitmap, iconBitmap.getWidth() * activity.getScale(), iconBitmap.getHeight() * activity.getScale());
                }
                if (memberId != null && !memberId.equals("")) {
                    memberID = RootActivityImpl.memberProfile.getMemberId();
                }
                // A member id of 0 shows the bundled icon instead of requesting a server image.
                if (memberID == 0) {
                    //デフォルトのアイコンをセットする
                    viewHolder.memberIcon.setImageBitmap(iconBitmap);
                } else {
                    //画像を取得する

                    String authHeader = "";
                    String dataString = "";
                    dataString = UserSession.getInstance().getLoginId() + ":" + UserSession.getInstance().getPassword();
                    authHeader = Base64.encodeToString(dataString.getBytes(), Base64.NO_WRAP);

                    // The download is requested at 20% of the screen width, while the view it
                    // fills is 18%.
                    int size = (int) (activity.getScreenWidth() * 0.2);
                    //会員ID 指定の場合、画像をサーバーから取得する
                    String memberImageUrl = UserSession.getInstance().getApiUrl() + UserSession.getInstance().getMemberImagePath();
                    // The URL is apiUrl + memberImagePath + "id/" + memberId, always sent with the
                    // Basic header.
                    memberImageUrl = memberImageUrl + "id/" + memberId;
                    LazyHeaders.Builder headers = new LazyHeaders.Builder().addHeader("Authorization", "Basic " + authHeader);
                    final GlideUrl glideUrl = new GlideUrl(memberImageUrl, headers.build());

                    // Unlike the SNS branch, this request goes through the activity context, so
                    // Glide ties it to the activity's lifecycle.
                    DrawableRequestBuilder<GlideUrl> feed = Glide.with(context).load(glideUrl).skipMemoryCache(true).override(size, size);
                    feed.into(viewHolder.memberIcon);
                }


            }
        } else if(activity.defaultIconFlag) {
            //デフォルトのアイコンを表示する
            viewHolder.memberIcon.setImageBitmap(iconBitmap);
        }
            // Icon box is 18% of the width, right-aligned, 12% from the top and 6% from the right:
            // 194, 129 and 64 px on a 1080 px screen.
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int) (activity.getScreenWidth() * 0.18), (int) (activity.getScreenWidth() * 0.18));
            layoutParams2.gravity = Gravity.RIGHT;
            layoutParams2.topMargin = (int) (activity.getScreenWidth() * 0.12);
            layoutParams2.rightMargin = (int) (activity.getScreenWidth() * 0.06);
            viewHolder.memberIcon.setLayoutParams(layoutParams2);

        }

        //ユーザーフィールド枠（輪郭・入力枠）の背景と名前入力欄を設定する
        if(activity.inputNameFlag){

            String path = ServerConfig.getInstance(activity.getApplicationContext()).getDataPath() + "member/member-input_name.png";
            File frameFile = new File(path);
            String framePath = frameFile.getAbsolutePath();
            Bitmap frameBitmap = BitmapFactory.decodeFile(framePath);
            BitmapDrawable frameDrawable;
            // A downloaded frame image is wrapped in a white row 1.4× its height (100 px gives
            // 140) and added as a child; the bundled frame is set as the background instead.
            if(frameBitmap != null){

                //拡大縮小の倍率設定
                if(activity.getScale()!=1.0f){
                    frameBitmap = BitmapUtil.scale(frameBitmap, frameBitmap.getWidth()*activity.getScale(), frameBitmap.getHeight()*activity.getScale());
                }


                LinearLayout layout = new LinearLayout(activity.getApplicationContext());
                LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(frameBitmap.getHeight() * 1.4f));
                layout.setLayoutParams(paramsLinear);
                layout.setBackgroundColor(Color.WHITE);
                layout.setGravity(Gravity.CENTER);
                frameDrawable = new BitmapDrawable(resources, frameBitmap);

                ImageView frameImage = new ImageView(activity.getApplicationContext());
                frameImage.setImageDrawable(frameDrawable);
                LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                frameImage.setLayoutParams(param3);


                layout.addView(frameImage);
                viewHolder.inputNameFrame.addView(layout);

            }else{
                Bitmap defaultFrameBitmap = BitmapFactory.decodeResource(resources, R.drawable.member_input_name);

                //拡大縮小の倍率設定
                if(activity.getScale()!=1.0f){
                    defaultFrameBitmap = BitmapUtil.scale(defaultFrameBitmap, defaultFrameBitmap.getWidth()*activity.getScale(), defaultFrameBitmap.getHeight()*activity.getScale());
                }

                frameDrawable = new BitmapDrawable(resources, defaultFrameBitmap);
                viewHolder.inputNameFrame.setBackground(frameDrawable);


            }

        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The name row sits 38% of the screen width below the card's top.
        param3.topMargin = (int) (activity.getScreenWidth() * 0.38);
        viewHolder.inputNameFrame.setLayoutParams(param3);

        // A new EditText is built per page, so rebuilt pages never reuse earlier input.
        final EditText nameEditText = new EditText(activity.getApplicationContext());
        nameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        // The size is in sp and multiplied by the activity scale.
        nameEditText.setTextSize(14 * activity.getScale());
        nameEditText.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);//左揃え 上下センタリング
        nameEditText.setLines(1);
        nameEditText.setBackground(null);
        nameEditText.setTextColor(Color.rgb(34,34,34));

        //フォームのテキストに表示する
        nameEditText.setText(RootActivityImpl.memberData.getName());
        // Non-initial pages replace the memberData name with their own MemberInfo name.
        if(position != initPos){
            nameEditText.setText(items.get(position).getName());

        }
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the Enter key-down; every other key returns false so normal editing
                // continues.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        //キーボード閉じる
                        InputMethodManager inputManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        String inputStr = nameEditText.getText().toString();
                        //文字列をフォームに表示する
                        nameEditText.setText(inputStr);

                        // Other pages send update_membership_name with a position string: the raw
                        // index with fullMemberFlag, else index+1 (page 0 sends "1").
                        if(position != initPos){
                            //初期表示ページ以外の会員カードの名前を変更する
                            Bundle bundle = new Bundle();
                            if(activity.fullMemberFlag){
                                bundle.putString("position", String.valueOf(position));
                            }else{
                                bundle.putString("position", String.valueOf(position+1));
                            }
                            bundle.putString("number", items.get(position).getNumber());
                            bundle.putString("member_id",items.get(position).getMemberId());
                            bundle.putString("shop_id",items.get(position).getShopId());
                            bundle.putString("name", inputStr);

                            activity.sendEvent("CustomMemberAdapter", "update_membership_name", bundle);
                        }else{
                            // The initial page stores the name in memberData, notifies
                            // SettingFragment, then asks memberCardFragment to reload the cards.
                            RootActivityImpl.memberData.setName(inputStr);

                            Bundle bundle = new Bundle();
                            bundle.putString("NAME", inputStr);
                            activity.sendEvent("SettingFragment", "update_name", bundle);
                            activity.memberCardFragment.reloadCards();
                        }

                        // Returning true consumes the Enter so it is not handled further.
                        return true;
                    }
                }
                return false;
            }
        });


        FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The text starts 20% of the screen width from the left edge.
        param4.leftMargin = (int) (activity.getScreenWidth() * 0.2);
        param4.gravity = Gravity.CENTER_VERTICAL;
        nameEditText.setLayoutParams(param4);
        viewHolder.inputNameFrame.addView(nameEditText);
        }

        // Only non-initial pages get the card-name label; the initial page keeps the layout's
        // text.
        if(position != initPos){
            viewHolder.appNameText.setText(member.getCardName());
            viewHolder.appNameText.setTextColor(Color.rgb(63,63,63));
            viewHolder.appNameText.setTextSize(11 * activity.getScale());
            FrameLayout.LayoutParams param5 = new FrameLayout.LayoutParams((int)(activity.getScreenWidth() * 0.87), FrameLayout.LayoutParams.WRAP_CONTENT);
            param5.topMargin = (int) (activity.getScreenWidth() * 0.58);
            param5.leftMargin = (int) (activity.getScreenWidth() * 0.06);
            viewHolder.appNameText.setLayoutParams(param5);
        }

        // Barcode strip is full width, 35% of the width tall and 65% down: 378 px tall at a 702 px
        // offset on a 1080 px screen.
        FrameLayout.LayoutParams param6 = new FrameLayout.LayoutParams(activity.getScreenWidth(), (int) (activity.getScreenWidth() * 0.35));
        param6.topMargin = (int) (activity.getScreenWidth() * 0.65);
        viewHolder.barcodeFrame.setLayoutParams(param6);
        viewHolder.barcodeFrame.setBackgroundColor(Color.WHITE);


        //バーコード枠をタップした場合、バーコードのダイアログを表示する
        viewHolder.barcodeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored unless the string resource open_dialog_barcode_flg is "1".
                if (!resources.getString(R.string.open_dialog_barcode_flg).equals("1")) return;

                if (!dialogShown) {
                    // The number comes from the pager's current item, not from the captured
                    // position.
                    int currentItem = activity.memberCardFragment.viewPager.getCurrentItem();
                    // そのポジションに対応したMemberInfoを呼び出してくる
                    String mem_num = items.get(currentItem).getNumber();

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("TYPE", "MEMBER");
                    if(position==initPos){
                        // The initial page zero-pads to 7 digits ("123" gives "0000123"); a
                        // non-numeric number makes parseInt throw NumberFormatException.
                        bundle.putString("MEMBERSHIP_NUMBER", String.format("%1$07d", Integer.parseInt(mem_num)));
                        bundle.putInt("POSITION", currentItem);
                    }else{
                        bundle.putString("MEMBERSHIP_NUMBER", mem_num);
                        bundle.putInt("POSITION", currentItem);
                    }

                    barcodeDialog = BarcodeDialogFragment.newInstance();
                    barcodeDialog.setArguments(bundle);
                    barcodeDialog.show(ft, "Tag");

                    // Stays true until setDialogShown(false), so repeated taps cannot stack
                    // dialogs.
                    dialogShown = true;
                }
            }
        });

        // The member number is padded to 7 digits, e.g. 42 gives "0000042"; %d requires
        // getMemberNumber to return an integer type.
        memberNumber = String.format("%1$07d", RootActivityImpl.memberData.getMemberNumber());
        String mNumStr = memberNumber;
        String barcodeStr = "";
        // Other pages encode their own number unpadded.
        if(position != initPos){
            mNumStr = member.getNumber();
        }
        barcodeStr = mNumStr;

        FrameLayout.LayoutParams param7 = new FrameLayout.LayoutParams((int)(activity.getScreenWidth() * 0.9), FrameLayout.LayoutParams.MATCH_PARENT);
        param7.gravity = Gravity.CENTER_HORIZONTAL;
        viewHolder.barcodeImage.setLayoutParams(param7);

        //バーコードを表示する
        BarcodeFormat barcodeFormat = BarcodeFormat.CODE_128;

        if(barcodeType.equals("2")){

            //添字修正をかける
            barcodeStr = normalizeCodabarText(barcodeStr);
            barcodeFormat = BarcodeFormat.CODABAR;
        }else if(barcodeType.equals("1")){

            barcodeFormat = BarcodeFormat.EAN_13;
        }else if(barcodeType.equals("3")){

            barcodeFormat = BarcodeFormat.CODE_39;
        }else{
            barcodeFormat = BarcodeFormat.CODE_128;

        }
        Bitmap tempBitmap = null;
        try {
            // A fixed 1450×250 pixel bitmap is generated, and the image view scales it to the
            // strip.
            int width = 1450;
            int height = 250;
            tempBitmap = encodeBarcode(barcodeStr, barcodeFormat, width, height);
            // If the chosen format rejects the text, the unnormalized number is retried as Code
            // 128; e.g. "0000042" fails EAN-13's length check and falls back.
            if(tempBitmap == null){
                //生成できなかった場合は補正前の番号をCODE_128で生成する
                tempBitmap = encodeBarcode(mNumStr, BarcodeFormat.CODE_128, width, height);

            }
            viewHolder.barcodeImage.setImageBitmap(tempBitmap);
        } catch (WriterException e) {
        }


        viewHolder.userIdFrame.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams param8 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param8.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The ID row is bottom-centered with a margin of 0.6% of the width; the same params object
        // is reused for both text views.
        param8.bottomMargin = (int) (activity.getScreenWidth() * 0.006);
        viewHolder.userIdFrame.setLayoutParams(param8);

        TextView noLabelText = new TextView(activity.getApplicationContext());
        noLabelText.setText("NO.");
        // 14 × scale ÷ fontScale sp: with scale 1 and fontScale 1.2 this gives about 11.7.
        noLabelText.setTextSize(14 * activity.getScale() / activity.fontScale);
        noLabelText.setGravity( Gravity.BOTTOM);
        noLabelText.setTextColor(Color.rgb(14,14,14));
        noLabelText.setLayoutParams(param8);
        viewHolder.userIdFrame.addView(noLabelText);

        String strNo = mNumStr;
        // Other pages show their number cut to 16 characters plus "..." (20 characters become 19).
        // The initial page pads this item's own number, while its barcode uses memberData's
        // number.
        if(position != initPos){
            strNo = member.getNumber();
            int strNoLength = strNo.length();

            if(strNoLength > 16){
                strNo = strNo.substring(0, 16);
                strNo = strNo + "...";
            }
        }else{
            strNo = String.format("%1$07d", Integer.parseInt(member.getNumber()));
        }
        TextView numberText = new TextView(activity.getApplicationContext());
        numberText.setText(strNo);
        numberText.setTextSize(26 * activity.getScale() / activity.fontScale);
        numberText.setTextColor(Color.rgb(14,14,14));
        numberText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//太字
        // Limited to a single line, so long numbers do not push the row upward.
        numberText.setMaxLines(1);
        numberText.setLayoutParams(param8);
        viewHolder.userIdFrame.addView(numberText);


        //ViewPagerに追加する
        container.addView(v);
        // The page is recorded only after it is attached, and destroyItem removes both the view
        // and this entry.
        pageViews.put(position, v);

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        pageViews.remove(position);
    }

    public void setDialogShown(boolean dialogShown) {
        // Resetting to false re-enables the barcode tap.
        this.dialogShown = dialogShown;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates; rebuilding every page comes from getItemPosition returning
        // POSITION_NONE.
        super.notifyDataSetChanged();
    }
}
