/*
 * Maps view names to fixed int identifiers, kept as static final fields of the nested ViewIds
 * class and read as ResourceIds.ViewIds.name. Most fields get their value in the declaration,
 * which makes them compile-time constants that javac copies into every class reading them. The
 * rest are blank finals that get their value in the static block at the end of ViewIds and are
 * read from the field at run time. Only the first kind can appear where Java needs a constant
 * expression, such as a switch case label or an annotation value. No method reads or changes the
 * values.
 */
package com.garbetra.girlsinger.worldcup;

/**
 * View resource identifiers.
 */
public final class ResourceIds {

    /**
     * Static, so ids are reached without any ResourceIds instance. Fields appear sorted by name in
     * character-code order: digits, then uppercase letters, then underscore, then lowercase
     * letters. CropOverlayView therefore comes before action0, and textView before
     * text_input_password_toggle. A new id keeps that order by going where its name sorts.
     */
    public final static class ViewIds {

        /**
         * Initialized with a literal in its declaration, so this is a constant variable. A class
         * compiled against it stores 2131689751 in its own code, so a change here reaches that
         * class only once it is recompiled as well.
         */
        public static final int CropOverlayView = 2131689751;

        /**
         * CropProgressBar is 2131689752, one above CropOverlayView, while ImageView_image below is
         * 2131689750, one below it. The values follow their own numbering, not the name order, so
         * one id cannot be derived from a neighbour by adding an offset.
         */
        public static final int CropProgressBar = 2131689752;

        /**
         * Names are case-sensitive: ImageView_image, imageView and imageView1 are three separate
         * fields holding 2131689750, 2131689660 and 2131689770.
         */
        public static final int ImageView_image = 2131689750;

        /**
         * action0 sorts before action_bar because the digit 0 precedes an underscore in character
         * order.
         */
        public static final int action0 = 2131689846;

        /**
         * action_bar is 2131689615, while action_bar_activity_content, which sorts right after it,
         * is 2131689472. A range test on id values says nothing about how the names relate.
         */
        public static final int action_bar = 2131689615;

        public static final int action_bar_activity_content = 2131689472;

        public static final int action_bar_container = 2131689614;

        public static final int action_bar_root = 2131689610;

        public static final int action_bar_spinner = 2131689473;

        public static final int action_bar_subtitle = 2131689581;

        public static final int action_bar_title = 2131689580;

        public static final int action_container = 2131689843;

        public static final int action_context_bar = 2131689616;

        public static final int action_divider = 2131689850;

        public static final int action_image = 2131689844;

        public static final int action_menu_divider = 2131689474;

        public static final int action_menu_presenter = 2131689475;

        public static final int action_mode_bar = 2131689612;

        public static final int action_mode_bar_stub = 2131689611;

        public static final int action_mode_close_button = 2131689582;

        /**
         * action_search, action_select, action_settings and action_touch_u hold 2131690015,
         * 2131690016, 2131690013 and 2131690014. These are four consecutive values in an order
         * that matches neither the names nor their reverse.
         */
        public static final int action_search = 2131690015;

        public static final int action_select = 2131690016;

        public static final int action_settings = 2131690013;

        public static final int action_text = 2131689845;

        public static final int action_touch_u = 2131690014;

        public static final int actions = 2131689858;

        public static final int activity_chooser_view_content = 2131689583;

        public static final int activity_title = 2131689675;

        /**
         * add, multiply, screen, src_atop, src_in and src_over hold the consecutive values
         * 2131689508 through 2131689513, even though their names are spread across the list.
         */
        public static final int add = 2131689508;

        public static final int adjust_height = 2131689549;

        public static final int adjust_width = 2131689550;

        public static final int admobAppInstallRootView = 2131689686;

        public static final int admobContentRootView = 2131689687;

        public static final int ads = 2131689631;

        public static final int adview_container = 2131689771;

        /**
         * Declared without an initializer, so it is a blank final that the static block must
         * assign exactly once. It is not a constant expression, so case ViewIds.again_button fails
         * to compile where case ViewIds.add compiles.
         */
        public static final int again_button;

        public static final int alertTitle = 2131689603;

        public static final int all = 2131689534;

        public static final int always = 2131689543;

        public static final int anonymousButton = 2131689670;

        public static final int appBarLayout = 2131689699;

        public static final int auto = 2131689515;

        public static final int automatic = 2131689575;

        /**
         * battle_imageview is read from the field at run time instead of being copied into
         * callers. A new value assigned in the static block, here 2131689988, therefore reaches
         * callers without recompiling them.
         */
        public static final int battle_imageview;

        public static final int beginning = 2131689547;

        /**
         * board_access_date (2131689974) and board_content (2131689975) are consecutive constants.
         * board_button, which sorts between them, is a blank final that gets 2131689996.
         */
        public static final int board_access_date = 2131689974;

        /**
         * Reading a blank final such as board_button triggers initialization of ViewIds, which
         * runs the static block. Reading a constant such as board_content does not, because its
         * value already sits in the caller's code.
         */
        public static final int board_button;

        public static final int board_content = 2131689975;

        public static final int board_editText_limit_textView = 2131689713;

        public static final int board_edit_layout = 2131689709;

        public static final int board_edit_userId_textView = 2131689712;

        public static final int board_footerLayout = 2131689715;

        /**
         * The board_footer ids span 2131689715 to 2131689720. The arrow image, loading text and
         * progressbar fields are set in the static block, while board_footerLayout and the two
         * text fields are constants, so both kinds draw from one numbering.
         */
        public static final int board_footer_arrow_image;

        public static final int board_footer_first_move_text = 2131689719;

        public static final int board_footer_loading_text;

        public static final int board_footer_main_text = 2131689717;

        public static final int board_footer_progressbar;

        public static final int board_itemLayout = 2131689971;

        public static final int board_kakao_id_button = 2131689976;

        public static final int board_layout = 2131689721;

        /**
         * board_main_write_edit gets 2131689710, one above board_edit_layout's 2131689709. A clash
         * with an existing value could come from either a declaration here or an assignment in the
         * static block, so a new value has to be compared against both.
         */
        public static final int board_main_write_edit;

        public static final int board_nick_name = 2131689972;

        public static final int board_user_id = 2131689973;

        public static final int both = 2131689554;

        public static final int bottom = 2131689518;

        public static final int box_count = 2131689572;

        public static final int btn_cancel = 2131689747;

        public static final int btn_done = 2131689748;

        public static final int btn_layout = 2131689706;

        /**
         * button is a constant at 2131689573, while button01 to button04 and button1 to button3
         * below are blank finals. Only button can serve where a constant expression is required: a
         * switch label, an annotation element or the initializer of another constant.
         */
        public static final int button = 2131689573;

        /**
         * button01 through button04 receive 2131689639 to 2131689642, and button1 through button3
         * receive 2131689767 to 2131689769. These are separate fields despite the near-identical
         * names.
         */
        public static final int button01;

        public static final int button02;

        public static final int button03;

        public static final int button04;

        public static final int button1;

        public static final int button2;

        public static final int button3;

        public static final int buttonLayout = 2131689638;

        public static final int buttonPanel = 2131689590;

        public static final int button_facebook_login = 2131689672;

        public static final int button_google_login = 2131689674;

        public static final int button_post_comment;

        public static final int cancel_action = 2131689847;

        public static final int cancel_button = 2131689734;

        public static final int cardView = 2131689703;

        public static final int card_view = 2131689741;

        public static final int center = 2131689519;

        public static final int centerCrop = 2131689538;

        public static final int centerInside = 2131689539;

        public static final int center_horizontal = 2131689520;

        public static final int center_vertical = 2131689521;

        public static final int changing = 2131689544;

        public static final int checkbox = 2131689606;

        public static final int chronometer = 2131689854;

        public static final int circularImageView = 2131689837;

        public static final int clear = 2131689835;

        public static final int clip_horizontal = 2131689530;

        public static final int clip_vertical = 2131689531;

        public static final int collapseActionView = 2131689551;

        public static final int com_facebook_body_frame = 2131689736;

        public static final int com_facebook_button_xout = 2131689738;

        public static final int com_facebook_device_auth_instructions = 2131689731;

        public static final int com_facebook_fragment_container = 2131689729;

        public static final int com_facebook_login_activity_progress_bar = 2131689735;

        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689740;

        public static final int com_facebook_tooltip_bubble_view_text_body = 2131689739;

        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689737;

        public static final int comment = 2131689822;

        /**
         * commentButton and comment_button are separate blank finals assigned 2131689665 and
         * 2131689827. Only the case of one letter and the underscore tell them apart in source.
         */
        public static final int commentButton;

        public static final int commentItemImageView = 2131689742;

        public static final int commentItemTextView = 2131689743;

        public static final int comment_author = 2131689814;

        public static final int comment_body = 2131689816;

        public static final int comment_button;

        public static final int comment_form = 2131689653;

        public static final int comment_photo = 2131689813;

        /**
         * comment_recyclerView, recyclerView and recycler_comments are three distinct blank finals
         * with the values 2131689630, 2131689676 and 2131689654.
         */
        public static final int comment_recyclerView;

        public static final int comment_text;

        public static final int companyTextView = 2131689812;

        public static final int confirmation_code = 2131689732;

        public static final int container_admob_express = 2131689689;

        public static final int contentPanel = 2131689593;

        public static final int control = 2131689803;

        /**
         * cropImageView (2131689749) and crop_image (2131689746) sit far down the list from
         * CropOverlayView (2131689751), because uppercase names sort ahead of every lowercase one.
         */
        public static final int cropImageView = 2131689749;

        public static final int crop_image = 2131689746;

        public static final int crop_image_menu_crop = 2131690012;

        public static final int crop_image_menu_rotate_left = 2131690010;

        public static final int crop_image_menu_rotate_right = 2131690011;

        public static final int custom = 2131689600;

        public static final int customPanel = 2131689599;

        public static final int dark = 2131689565;

        public static final int dateTextView = 2131689815;

        public static final int decor_content_parent = 2131689613;

        public static final int default_activity_button = 2131689586;

        public static final int design_bottom_sheet = 2131689756;

        public static final int design_menu_item_action_area = 2131689763;

        public static final int design_menu_item_action_area_stub = 2131689762;

        public static final int design_menu_item_text = 2131689761;

        public static final int design_navigation_view = 2131689760;

        public static final int disableHome = 2131689496;

        public static final int disabled = 2131689555;

        public static final int display_always = 2131689576;

        public static final int divider_btn = 2131689773;

        public static final int done_cancel_bar = 2131689745;

        public static final int drawer_layout = 2131689632;

        public static final int edit_query = 2131689617;

        public static final int edit_text = 2131689714;

        public static final int edit_text_layout = 2131689724;

        public static final int email_password_fields = 2131689669;

        public static final int end = 2131689522;

        public static final int end_layout = 2131689991;

        public static final int end_padder = 2131689863;

        public static final int end_text;

        public static final int enterAlways = 2131689503;

        public static final int enterAlwaysCollapsed = 2131689504;

        public static final int exitButton;

        public static final int exitUntilCollapsed = 2131689505;

        public static final int expand_activities_button = 2131689584;

        public static final int expanded_menu = 2131689605;

        public static final int fab_submit_post;

        public static final int facebookButton = 2131689673;

        public static final int facebook_send_button;

        public static final int fanTextView = 2131689839;

        public static final int ffwd = 2131689795;

        public static final int field_body;

        public static final int field_comment_text;

        public static final int field_image;

        public static final int fill = 2131689532;

        public static final int fill_horizontal = 2131689533;

        public static final int fill_vertical = 2131689523;

        public static final int final_game_imageview;

        public static final int fit = 2131689490;

        public static final int fitCenter = 2131689540;

        public static final int fixed = 2131689567;

        public static final int fixed_height = 2131689491;

        public static final int fixed_width = 2131689492;

        public static final int fl_inner = 2131689869;

        public static final int fl_inner_for_google_style = 2131689866;

        public static final int gameExplanationTextView = 2131689705;

        public static final int game_button = 2131689789;

        public static final int game_end_layout = 2131689994;

        public static final int game_layout;

        public static final int google = 2131689556;

        public static final int googleButton = 2131689671;

        public static final int gridView1 = 2131689978;

        public static final int gridview = 2131689476;

        public static final int hart = 2131689820;

        /**
         * hart100Button sorts before hart10Button because, after the shared prefix hart10, the
         * character 0 precedes B. The values in list order are 2131689782, 2131689785, 2131689783
         * and 2131689784, which rise with the number inside each name instead.
         */
        public static final int hart01Button = 2131689782;

        public static final int hart100Button = 2131689785;

        public static final int hart10Button = 2131689783;

        public static final int hart50Button = 2131689784;

        public static final int hartTextView = 2131689840;

        public static final int hart_button;

        public static final int hart_count_textView = 2131689781;

        public static final int hart_name_edit = 2131689786;

        public static final int hart_name_textView = 2131689780;

        public static final int home = 2131689477;

        public static final int homeAsUp = 2131689497;

        public static final int icon = 2131689588;

        public static final int icon_group = 2131689859;

        public static final int icon_only = 2131689562;

        public static final int ideal_type_button = 2131689791;

        public static final int ifRoom = 2131689552;

        public static final int image = 2131689585;

        public static final int imageButton = 2131689979;

        /**
         * imageChangeButton, imageSaveButton and image_save_button are three blank finals holding
         * 2131689661, 2131689684 and 2131689997. Renaming one to match another would declare a
         * duplicate field and stop compilation.
         */
        public static final int imageChangeButton;

        public static final int imageSaveButton;

        public static final int imageView;

        public static final int imageView1 = 2131689770;

        public static final int image_save_button;

        public static final int include_post_layout = 2131689728;

        public static final int info = 2131689855;

        public static final int inline = 2131689574;

        public static final int inputEditText;

        public static final int invisible = 2131689516;

        public static final int item_touch_helper_previous_elevation = 2131689478;

        public static final int iv_image = 2131689695;

        public static final int iv_logo = 2131689692;

        public static final int kakao_login_activity_progress_bar = 2131689830;

        public static final int kakao_send_button;

        public static final int large = 2131689578;

        public static final int largeLabel = 2131689754;

        public static final int left = 2131689524;

        public static final int levelScoreTextView = 2131689841;

        public static final int light = 2131689566;

        public static final int line1 = 2131689860;

        public static final int line3 = 2131689862;

        public static final int linearLayout1 = 2131689766;

        public static final int link = 2131689833;

        public static final int listMode = 2131689493;

        public static final int list_item = 2131689587;

        /**
         * lockscreenRootLayout, like every field here without an initializer, cannot be a case
         * label. A caller that must branch on it has to compare with == in an if chain instead of
         * a switch.
         */
        public static final int lockscreenRootLayout;

        public static final int mainImageView = 2131689810;

        public static final int main_activity_layout_title = 2131689831;

        public static final int main_layout = 2131689667;

        public static final int manualOnly = 2131689557;

        public static final int masked = 2131690004;

        public static final int media_actions = 2131689849;

        public static final int mediacontroller_progress = 2131689798;

        /**
         * messageTextView is a blank final (2131689882), while message_textView is a constant
         * (2131689776). Despite the same words, only the second can be used as a switch label.
         */
        public static final int messageTextView;

        public static final int message_textView = 2131689776;

        public static final int messages_list;

        public static final int messenger_send_button = 2131689836;

        public static final int middle = 2131689548;

        public static final int mini = 2131689546;

        public static final int multiply = 2131689509;

        public static final int nameTextView;

        public static final int name_layout = 2131689984;

        public static final int nativeCardView;

        public static final int native_ad_media = 2131689694;

        /**
         * nav_help through nav_setting take the consecutive values 2131690005 to 2131690009.
         * Within that run nav_hart is 2131690006, nav_sign_out 2131690007 and nav_touch_u
         * 2131690008, so the value order differs from the name order.
         */
        public static final int nav_hart = 2131690006;

        public static final int nav_help = 2131690005;

        public static final int nav_setting = 2131690009;

        public static final int nav_sign_out = 2131690007;

        public static final int nav_touch_u = 2131690008;

        public static final int nav_view = 2131689643;

        public static final int navigation_header_container = 2131689759;

        public static final int never = 2131689545;

        public static final int never_display = 2131689577;

        public static final int newPost_button;

        public static final int next = 2131689796;

        public static final int nick_name_edit = 2131689788;

        public static final int nick_name_textView = 2131689787;

        public static final int nick_textView = 2131689842;

        public static final int no_button = 2131689779;

        public static final int none = 2131689498;

        public static final int normal = 2131689494;

        public static final int noti_textView = 2131689777;

        public static final int notification_background = 2131689856;

        public static final int notification_main_column = 2131689852;

        public static final int notification_main_column_container = 2131689851;

        /**
         * number_imageView is the constant 2131689878, one below the blank final
         * ranking_number_textview at 2131689879.
         */
        public static final int number_imageView = 2131689878;

        public static final int off = 2131689535;

        public static final int ok_button = 2131689778;

        public static final int on = 2131689536;

        public static final int onTouch = 2131689537;

        public static final int open_graph = 2131689569;

        public static final int oval = 2131689541;

        public static final int page = 2131689570;

        public static final int parallax = 2131689528;

        public static final int parentPanel = 2131689592;

        public static final int pin = 2131689529;

        public static final int play = 2131689794;

        public static final int popup_cancel_button = 2131689708;

        public static final int popup_ok_button = 2131689707;

        /**
         * Of the post_ fields, every one except post_author_layout (a constant at 2131689818) is a
         * blank final. post_author_layout is therefore the only id of that group usable as a case
         * label.
         */
        public static final int post_author;

        public static final int post_author_layout = 2131689818;

        public static final int post_author_photo;

        public static final int post_body;

        public static final int post_image;

        public static final int post_num_comments;

        public static final int post_num_harts;

        public static final int post_num_reports;

        public static final int post_time;

        public static final int prev = 2131689792;

        /**
         * progressBar (2131689864), progress_bar (2131689733) and progressView (2131689690) are
         * three distinct constants whose names differ only in case and separators.
         */
        public static final int progressBar = 2131689864;

        public static final int progressView = 2131689690;

        public static final int progress_bar = 2131689733;

        public static final int progress_circular = 2131689479;

        public static final int progress_horizontal = 2131689480;

        public static final int progress_title_textview = 2131689865;

        public static final int pullDownFromTop = 2131689558;

        public static final int pullFromEnd = 2131689559;

        public static final int pullFromStart = 2131689560;

        public static final int pullUpFromBottom = 2131689561;

        public static final int pull_refresh_list;

        public static final int pull_to_refresh_image = 2131689870;

        public static final int pull_to_refresh_progress = 2131689871;

        public static final int pull_to_refresh_sub_text = 2131689868;

        public static final int pull_to_refresh_text = 2131689867;

        public static final int pulling_left_progressbar = 2131689874;

        public static final int pulling_progress = 2131689872;

        public static final int pulling_right_progressbar = 2131689875;

        public static final int radio = 2131689608;

        /**
         * ranking_date_textview, ranking_date_button, ranking_spinner, ranking_board_button and
         * ranking_recyclerView take 2131689999 through 2131690003, in that order rather than in
         * name order.
         */
        public static final int ranking_board_button;

        public static final int ranking_button;

        public static final int ranking_date_button;

        public static final int ranking_date_textview;

        /**
         * ranking_main_itemLayout is a constant at 2131689877. ranking_number_textview,
         * ranking_name_textview and ranking_score_textview are blank finals at 2131689879,
         * 2131689880 and 2131689881.
         */
        public static final int ranking_main_itemLayout = 2131689877;

        public static final int ranking_name_textview;

        public static final int ranking_number_textview;

        public static final int ranking_recyclerView;

        public static final int ranking_score_textview;

        public static final int ranking_spinner;

        public static final int rectangle = 2131689542;

        public static final int recyclerView;

        public static final int recycler_comments;

        public static final int refresh_button;

        public static final int refreshing_progress = 2131689873;

        public static final int registration_button = 2131689711;

        public static final int remainImageView;

        public static final int remainTextView;

        public static final int report = 2131689824;

        public static final int report_button;

        public static final int resultImageView;

        public static final int resultTextView;

        public static final int resultTitleTextView;

        public static final int result_image;

        public static final int rew = 2131689793;

        public static final int right = 2131689525;

        public static final int right_icon = 2131689857;

        public static final int right_side = 2131689853;

        public static final int root = 2131689702;

        public static final int rootCardView = 2131689817;

        public static final int rootRelativeLayout = 2131689765;

        public static final int roundSpinner = 2131689704;

        public static final int saveButton;

        public static final int screen = 2131689510;

        public static final int scroll = 2131689506;

        public static final int scrollIndicatorDown = 2131689598;

        public static final int scrollIndicatorUp = 2131689594;

        /**
         * scrollView (2131689595) and scrollview (2131689481) differ only in the case of one
         * letter. Both are constants, so mixing them up still compiles and quietly yields the
         * other value.
         */
        public static final int scrollView = 2131689595;

        public static final int scrollable = 2131689568;

        public static final int scrollview = 2131689481;

        /**
         * searchButton is a blank final at 2131689664, while search_button is a constant at
         * 2131689620. searchView, also a blank final, holds 2131689805.
         */
        public static final int searchButton;

        public static final int searchView;

        public static final int search_badge = 2131689619;

        public static final int search_bar = 2131689618;

        public static final int search_button = 2131689620;

        public static final int search_close_btn = 2131689625;

        public static final int search_edit_frame = 2131689621;

        public static final int search_go_btn = 2131689627;

        public static final int search_mag_icon = 2131689622;

        public static final int search_plate = 2131689623;

        public static final int search_src_text = 2131689624;

        public static final int search_voice_btn = 2131689628;

        public static final int select_dialog_listview = 2131689629;

        public static final int send = 2131689834;

        public static final int settingIamgeVIew = 2131689838;

        public static final int shinwooTextView = 2131689811;

        public static final int shortcut = 2131689607;

        public static final int showCustom = 2131689499;

        public static final int showHome = 2131689500;

        public static final int showTitle = 2131689501;

        public static final int shutter = 2131689801;

        public static final int small = 2131689579;

        public static final int smallLabel = 2131689753;

        public static final int snackbar_action = 2131689758;

        public static final int snackbar_text = 2131689757;

        public static final int snap = 2131689507;

        public static final int spacer = 2131689591;

        public static final int split_action_bar = 2131689482;

        public static final int src_atop = 2131689511;

        public static final int src_in = 2131689512;

        public static final int src_over = 2131689513;

        public static final int standard = 2131689563;

        public static final int star_layout = 2131689819;

        public static final int start = 2131689526;

        public static final int status_bar_latest_event_content = 2131689848;

        public static final int submenuarrow = 2131689609;

        public static final int submit_area = 2131689626;

        public static final int subtitles = 2131689802;

        public static final int swifeRefresh;

        public static final int tabMode = 2131689495;

        public static final int tabs = 2131689701;

        public static final int testButton;

        /**
         * text (2131689832) and text2 (2131689861) are constants, while text_left and text_right
         * further down are blank finals holding 2131689989 and 2131689990.
         */
        public static final int text = 2131689832;

        public static final int text2 = 2131689861;

        public static final int textSpacerNoButtons = 2131689597;

        public static final int textSpacerNoTitle = 2131689596;

        public static final int textView = 2131689730;

        public static final int text_input_password_toggle = 2131689764;

        public static final int text_left;

        public static final int text_right;

        public static final int textinput_counter = 2131689483;

        public static final int textinput_error = 2131689484;

        public static final int time = 2131689799;

        public static final int time_current = 2131689797;

        public static final int title = 2131689589;

        public static final int titleDividerNoCustom = 2131689604;

        public static final int titleTextView = 2131689668;

        public static final int title_bar = 2131689982;

        public static final int title_template = 2131689602;

        /**
         * title_textView is a blank final at 2131689775, while titleTextView above is a constant
         * at 2131689668.
         */
        public static final int title_textView;

        public static final int titlebar_message_textview;

        public static final int toolbar = 2131689700;

        public static final int top = 2131689527;

        public static final int topLayout = 2131689726;

        public static final int topPanel = 2131689601;

        public static final int touch_outside = 2131689755;

        public static final int transition_current_scene = 2131689485;

        public static final int transition_scene_layoutid_cache = 2131689486;

        /**
         * Every tu_res_ field from here to tu_res_view is a constant, with values from 2131689883
         * (tu_res_listSettings) to 2131690024 (tu_res_action_copy). Any of them can be a case
         * label.
         */
        public static final int tu_res_action_add_bookmark = 2131689926;

        public static final int tu_res_action_back = 2131689918;

        public static final int tu_res_action_bookmarks = 2131690020;

        public static final int tu_res_action_copy = 2131690024;

        public static final int tu_res_action_exit = 2131689953;

        public static final int tu_res_action_find = 2131690018;

        public static final int tu_res_action_forward = 2131689920;

        public static final int tu_res_action_history = 2131690019;

        public static final int tu_res_action_home = 2131689922;

        public static final int tu_res_action_incognito = 2131690022;

        public static final int tu_res_action_new_tab = 2131690017;

        public static final int tu_res_action_refresh = 2131689924;

        public static final int tu_res_action_search = 2131689951;

        public static final int tu_res_action_settings = 2131689928;

        public static final int tu_res_action_share = 2131690023;

        public static final int tu_res_action_status_bar = 2131690021;

        public static final int tu_res_arrow = 2131689947;

        public static final int tu_res_arrow_button = 2131689967;

        public static final int tu_res_back_layout = 2131689898;

        public static final int tu_res_bookmark_title = 2131689891;

        public static final int tu_res_bookmark_url = 2131689917;

        public static final int tu_res_btn_cancel = 2131689944;

        public static final int tu_res_btn_okay = 2131689945;

        public static final int tu_res_button6 = 2131689943;

        public static final int tu_res_button_back = 2131689940;

        public static final int tu_res_button_next = 2131689941;

        public static final int tu_res_button_quit = 2131689942;

        public static final int tu_res_calculator_layout = 2131689906;

        public static final int tu_res_camera_layout = 2131689903;

        public static final int tu_res_checkBox = 2131689935;

        public static final int tu_res_content_frame = 2131689897;

        public static final int tu_res_cpi_layout = 2131689909;

        public static final int tu_res_deleteAction = 2131689962;

        public static final int tu_res_deleteButton = 2131689963;

        public static final int tu_res_dirText = 2131689931;

        public static final int tu_res_drawer_layout = 2131689885;

        public static final int tu_res_exit_button = 2131689952;

        public static final int tu_res_faviconBookmark = 2131689895;

        public static final int tu_res_faviconTab = 2131689960;

        public static final int tu_res_flash_layout = 2131689911;

        public static final int tu_res_footer_layout = 2131689886;

        public static final int tu_res_icon_back = 2131689919;

        public static final int tu_res_icon_bookmarks = 2131689927;

        public static final int tu_res_icon_forward = 2131689921;

        public static final int tu_res_icon_home = 2131689923;

        public static final int tu_res_icon_refresh = 2131689925;

        public static final int tu_res_icon_settings = 2131689929;

        public static final int tu_res_imageView_calculator = 2131689907;

        public static final int tu_res_imageView_camera = 2131689904;

        public static final int tu_res_imageView_cpi = 2131689910;

        public static final int tu_res_imageView_flash = 2131689912;

        public static final int tu_res_imageView_search = 2131689915;

        public static final int tu_res_imageView_setting = 2131689901;

        public static final int tu_res_left_drawer = 2131689955;

        public static final int tu_res_left_drawer_list = 2131689959;

        public static final int tu_res_linearLayout = 2131689932;

        public static final int tu_res_listSettings = 2131689883;

        public static final int tu_res_mainText = 2131689933;

        public static final int tu_res_main_layout = 2131689884;

        public static final int tu_res_new_tab_button = 2131689966;

        public static final int tu_res_plusIcon = 2131689957;

        public static final int tu_res_progress_background = 2131689889;

        public static final int tu_res_progress_indicator = 2131689970;

        public static final int tu_res_progress_view = 2131689954;

        public static final int tu_res_refresh_button = 2131689949;

        public static final int tu_res_right_drawer = 2131689890;

        public static final int tu_res_right_drawer_list = 2131689894;

        public static final int tu_res_search = 2131689937;

        public static final int tu_res_search_bar = 2131689938;

        public static final int tu_res_search_button = 2131689950;

        public static final int tu_res_search_container = 2131689936;

        public static final int tu_res_search_layout = 2131689914;

        public static final int tu_res_search_query = 2131689939;

        public static final int tu_res_setting_layout = 2131689900;

        public static final int tu_res_site_title = 2131689948;

        public static final int tu_res_starIcon = 2131689892;

        public static final int tu_res_suggestionIcon = 2131689968;

        public static final int tu_res_summary = 2131689934;

        public static final int tu_res_tab_header_button = 2131689956;

        public static final int tu_res_tab_item_background = 2131689964;

        public static final int tu_res_tabs_list = 2131689965;

        public static final int tu_res_text2 = 2131689893;

        public static final int tu_res_textBookmark = 2131689896;

        public static final int tu_res_textTab = 2131689961;

        public static final int tu_res_textView = 2131689930;

        public static final int tu_res_textView_calculator = 2131689908;

        public static final int tu_res_textView_camera = 2131689905;

        public static final int tu_res_textView_flash = 2131689913;

        public static final int tu_res_textView_search = 2131689916;

        public static final int tu_res_textView_setting = 2131689902;

        public static final int tu_res_title = 2131689899;

        public static final int tu_res_toolbar = 2131689946;

        public static final int tu_res_toolbar_layout = 2131689887;

        public static final int tu_res_ui_layout = 2131689888;

        public static final int tu_res_url = 2131689969;

        public static final int tu_res_view = 2131689958;

        /**
         * tutorial01TextView to tutorial03TextView are consecutive constants, 2131689646 to
         * 2131689648. tutorialRelativeLayout (2131689645) and tutorialTextView (2131689657) are
         * blank finals.
         */
        public static final int tutorial01TextView = 2131689646;

        public static final int tutorial02TextView = 2131689647;

        public static final int tutorial03TextView = 2131689648;

        public static final int tutorialRelativeLayout;

        public static final int tutorialTextView;

        public static final int tv_body = 2131689696;

        public static final int tv_call_to_action = 2131689697;

        public static final int tv_etc = 2131689698;

        public static final int tv_finish = 2131689774;

        public static final int tv_name = 2131689693;

        public static final int tv_review = 2131689772;

        public static final int tv_spitem = 2131689876;

        public static final int unknown = 2131689571;

        public static final int up = 2131689487;

        public static final int useLogo = 2131689502;

        public static final int video_frame = 2131689800;

        public static final int view_container = 2131689691;

        public static final int view_offset_helper = 2131689488;

        public static final int view_root = 2131689688;

        public static final int viewpager = 2131689744;

        public static final int visible = 2131689517;

        /**
         * vs_image gets 2131689987, between worldcup_game_right_image (2131689986) and
         * battle_imageview (2131689988). All three are blank finals.
         */
        public static final int vs_image;

        public static final int wallPaperImageView = 2131689977;

        public static final int wallpaperButton;

        public static final int webview = 2131689489;

        public static final int whatGameButton;

        public static final int whatImageView;

        /**
         * whatTodayImageView and whatTodayTitleTextView are adjacent by name but get the distant
         * values 2131689980 and 2131689677.
         */
        public static final int whatTodayImageView;

        public static final int whatTodayTitleTextView;

        public static final int wide = 2131689564;

        public static final int withText = 2131689553;

        /**
         * worldcupSpinner sorts before worldcup_game_left_image because an uppercase S precedes an
         * underscore in character order.
         */
        public static final int worldcupSpinner;

        public static final int worldcup_game_left_image;

        public static final int worldcup_game_right_image;

        /**
         * Fields with constant initializers, such as wrap_content (2131689514), are set before any
         * static block code runs. The block below may therefore read them, while the blank finals
         * get their values in the block's own order.
         */
        public static final int wrap_content = 2131689514;

        // Identifiers assigned at class initialization rather than as compile-time constants.
        static {
            // Each assignment here is the only write allowed to its field. A second assignment, or
            // one to a field declared with a value, is a compile-time error. Leaving one out is
            // also rejected, because that blank final would not be definitely assigned.
            again_button = 2131689995;
            // Assignments follow the same character-code name order as the declarations. A new
            // blank final therefore goes into the list above and at the matching place here.
            battle_imageview = 2131689988;
            board_button = 2131689996;
            board_footer_arrow_image = 2131689718;
            board_footer_loading_text = 2131689716;
            board_footer_progressbar = 2131689720;
            board_main_write_edit = 2131689710;
            // button01 to button04 get four consecutive values in name order. button1 to button3
            // below start a separate consecutive run at 2131689767.
            button01 = 2131689639;
            button02 = 2131689640;
            button03 = 2131689641;
            button04 = 2131689642;
            button1 = 2131689767;
            button2 = 2131689768;
            button3 = 2131689769;
            button_post_comment = 2131689656;
            commentButton = 2131689665;
            comment_button = 2131689827;
            comment_recyclerView = 2131689630;
            comment_text = 2131689722;
            end_text = 2131689993;
            exitButton = 2131689666;
            fab_submit_post = 2131689651;
            facebook_send_button = 2131689998;
            field_body = 2131689644;
            field_comment_text = 2131689655;
            field_image = 2131689649;
            final_game_imageview = 2131689992;
            game_layout = 2131689981;
            hart_button = 2131689826;
            imageChangeButton = 2131689661;
            imageSaveButton = 2131689684;
            // imageView gets 2131689660, between newPost_button's 2131689659 and
            // imageChangeButton's 2131689661. Ids that are neighbours by value can be far apart by
            // name.
            imageView = 2131689660;
            image_save_button = 2131689997;
            inputEditText = 2131689678;
            kakao_send_button = 2131689685;
            lockscreenRootLayout = 2131689635;
            messageTextView = 2131689882;
            messages_list = 2131689658;
            nameTextView = 2131689634;
            // nativeCardView gets 2131689829, right after report_button (2131689828) and
            // comment_button (2131689827), which are assigned elsewhere in this block.
            nativeCardView = 2131689829;
            newPost_button = 2131689659;
            post_author = 2131689807;
            post_author_photo = 2131689806;
            post_body = 2131689809;
            post_image = 2131689727;
            post_num_comments = 2131689823;
            post_num_harts = 2131689821;
            post_num_reports = 2131689825;
            post_time = 2131689808;
            pull_refresh_list = 2131689725;
            ranking_board_button = 2131690002;
            ranking_button = 2131689790;
            ranking_date_button = 2131690000;
            ranking_date_textview = 2131689999;
            ranking_name_textview = 2131689880;
            ranking_number_textview = 2131689879;
            ranking_recyclerView = 2131690003;
            ranking_score_textview = 2131689881;
            ranking_spinner = 2131690001;
            recyclerView = 2131689676;
            recycler_comments = 2131689654;
            refresh_button = 2131689723;
            remainImageView = 2131689636;
            remainTextView = 2131689637;
            report_button = 2131689828;
            resultImageView = 2131689682;
            resultTextView = 2131689683;
            resultTitleTextView = 2131689681;
            result_image = 2131689650;
            saveButton = 2131689662;
            searchButton = 2131689664;
            searchView = 2131689805;
            swifeRefresh = 2131689652;
            testButton = 2131689633;
            text_left = 2131689989;
            text_right = 2131689990;
            title_textView = 2131689775;
            titlebar_message_textview = 2131689983;
            tutorialRelativeLayout = 2131689645;
            tutorialTextView = 2131689657;
            vs_image = 2131689987;
            wallpaperButton = 2131689663;
            whatGameButton = 2131689679;
            whatImageView = 2131689680;
            whatTodayImageView = 2131689980;
            whatTodayTitleTextView = 2131689677;
            // worldcupSpinner gets 2131689804, one below searchView's 2131689805 assigned above.
            // The block only stores int literals, so no exception can leave a field unassigned
            // partway through.
            worldcupSpinner = 2131689804;
            worldcup_game_left_image = 2131689985;
            // Once this last assignment completes, initialization of ViewIds is done. Because
            // every field is final, no later code can change any id.
            worldcup_game_right_image = 2131689986;
        }
    }
}
