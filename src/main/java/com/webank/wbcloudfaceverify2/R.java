package com.webank.wbcloudfaceverify2;

public final class R {

    public static final class attr {
        public static final int wbcfFaceVerifyBgColor = 2130772017;
        public static final int wbcfGuideBgColor = 2130772018;
        public static final int wbcfReasonTextColor = 2130772019;
        public static final int wbcfResultQuitBtnTextColor = 2130772020;
        public static final int wbcfResultTextColor = 2130772021;
        public static final int wbcfSdkBaseBlue = 2130772022;
        public static final int wbcfTitleBarBg = 2130772023;
        public static final int wbcfUploadTextColor = 2130772024;
        public static final int wbcfReachHeight = 2130772404;
        public static final int wbcfReachColor = 2130772405;
        public static final int wbcfUnReachHeight = 2130772406;
        public static final int wbcfUnReachColor = 2130772407;
        public static final int wbcf_left_text = 2130772398;
        public static final int wbcf_right_text = 2130772399;
        public static final int wbcf_bar_title = 2130772400;
        public static final int wbcf_left_image = 2130772401;
        public static final int wbcf_left_image_visible = 2130772402;
        public static final int wbcf_right_image_visible = 2130772403;
    }

    public static final class color {
        public static final int wbcf_black_text = 2131624372;
        public static final int wbcf_button_color_press = 2131624373;
        public static final int wbcf_dlg_no_btn_text = 2131624374;
        public static final int wbcf_dlg_text = 2131624375;
        public static final int wbcf_gray_gap = 2131624376;
        public static final int wbcf_grey_bg = 2131624377;
        public static final int wbcf_grey_bg_white = 2131624378;
        public static final int wbcf_grey_text = 2131624379;
        public static final int wbcf_loading_dot = 2131624380;
        public static final int wbcf_result_text = 2131624382;
        public static final int wbcf_sdk_verify_bg = 2131624386;
        public static final int wbcf_tips_color_white = 2131624387;
        public static final int wbcf_translucent_background = 2131624388;
        public static final int wbcf_upload_bg = 2131624389;
        public static final int wbcf_red = 2131624381;
        public static final int wbcf_sdk_base_blue = 2131624383;
        public static final int wbcf_sdk_base_blue_white = 2131624384;
        public static final int wbcf_sdk_guide_bg = 2131624385;
        public static final int wbcf_white = 2131624390;
    }

    public static final class dimen {
        public static final int wbcf_dot_margin = 2131362116;
        public static final int wbcf_dot_size = 2131362117;
        public static final int wbcf_lips_word_size = 2131362118;
        public static final int wbcf_size1 = 2131362119;
        public static final int wbcf_size2 = 2131362120;
    }

    public static final class drawable {
        public static final int wbcf_button_bg = 2130838162;
        public static final int wbcf_button_bg_cancle = 2130838163;
        public static final int wbcf_eye_detect_gif = 2130838164;
        public static final int wbcf_face_detect_gif = 2130838165;
        public static final int wbcf_round_corner_bg = 2130838166;
        public static final int wbcf_round_corner_bg_cancel = 2130838167;
        public static final int wbcf_round_corner_bg_press = 2130838168;
    }

    public static final class id {
        public static final int wbcf_statusbar_view = 2131755055;
        public static final int wbcf_translucent_view = 2131755056;
        public static final int fragment_container = 2131755511;
        public static final int reason = 2131755420;
        public static final int title_bar_rl = 2131756797;
        public static final int face_record_tip = 2131756796;
        public static final int wbcf_contain = 2131756777;
        public static final int wbcf_title_bar = 2131756778;
        public static final int wbcf_root_view = 2131756779;
        public static final int wbcf_dialog_title = 2131756780;
        public static final int wbcf_dialog_tip = 2131756781;
        public static final int wbcf_button_no = 2131756782;
        public static final int wbcf_button_yes = 2131756783;
        public static final int cloud_face_verify_ll = 2131756784;
        public static final int previewLayout = 2131756785;
        public static final int id_detection_preview = 2131756786;
        public static final int background_main = 2131756787;
        public static final int id_card_frame_background = 2131756788;
        public static final int id_card_frame_iv = 2131756789;
        public static final int shelter = 2131756790;
        public static final int face_verify_gif = 2131756791;
        public static final int face_command = 2131756792;
        public static final int reading_gif = 2131756793;
        public static final int bottom_tip = 2131756794;
        public static final int lightIcon = 2131756795;
        public static final int result_Ll = 2131756801;
        public static final int verify_result_fail = 2131756802;
        public static final int verify_result_sucess = 2131756803;
        public static final int fail_info = 2131756804;
        public static final int tip_type = 2131756805;
        public static final int reasonLl = 2131756806;
        public static final int reason2 = 2131756807;
        public static final int reason3 = 2131756808;
        public static final int complete_button = 2131756809;
        public static final int retry_button = 2131756810;
        public static final int exit_button = 2131756811;
        public static final int upload_rl = 2131756812;
        public static final int uploadLine = 2131756813;
        public static final int uploadFace = 2131756814;
        public static final int face_upload_title = 2131756815;
        public static final int uploadPb = 2131756816;
        public static final int bar_title = 2131756757;
        public static final int left_image = 2131756756;
        public static final int left_button = 2131756798;
        public static final int left_text = 2131756163;
        public static final int right_button = 2131756799;
        public static final int right_image = 2131756800;
        public static final int right_text = 2131756164;
    }

    public static final class layout {
        public static final int wbcf_base_fragment_layout = 2130969084;
        public static final int wbcf_dialog_layout = 2130969085;
        public static final int wbcf_face_record_layout = 2130969086;
        public static final int wbcf_face_verify_layout = 2130969087;
        public static final int wbcf_title_bar_layout = 2130969088;
        public static final int wbcf_verify_result_layout = 2130969089;
        public static final int wbcf_video_upload_layout = 2130969090;
    }

    public static final class mipmap {
        public static final int wbcf_back_ic = 2130903053;
        public static final int wbcf_face_detect_0 = 2130903064;
        public static final int wbcf_face_detect_1 = 2130903065;
        public static final int wbcf_face_detect_2 = 2130903066;
        public static final int wbcf_face_detect_3 = 2130903067;
        public static final int wbcf_face_detect_4 = 2130903068;
        public static final int wbcf_face_outline_bg = 2130903070;
        public static final int wbcf_shelter = 2130903072;
        public static final int wbcf_upload_face = 2130903073;
        public static final int wbcf_upload_line = 2130903075;
        public static final int wbcf_eye_detect_0000 = 2130903054;
        public static final int wbcf_eye_detect_0001 = 2130903055;
        public static final int wbcf_eye_detect_0002 = 2130903056;
        public static final int wbcf_eye_detect_0003 = 2130903057;
        public static final int wbcf_eye_detect_0004 = 2130903058;
        public static final int wbcf_eye_detect_0005 = 2130903059;
        public static final int wbcf_eye_detect_0006 = 2130903060;
        public static final int wbcf_eye_detect_0007 = 2130903061;
        public static final int wbcf_eye_detect_0008 = 2130903062;
        public static final int wbcf_eye_detect_0009 = 2130903063;
        public static final int wbcf_light = 2130903071;
        public static final int wbcf_upload_failed = 2130903074;
        public static final int wbcf_upload_success = 2130903076;
        public static final int wbcf_face_outline = 2130903069;
    }

    public static final class raw {
        public static final int wbcf_blinking = 2131230722;
        public static final int wbcf_good = 2131230723;
        public static final int wbcf_in_mos = 2131230724;
        public static final int wbcf_keep_face_in = 2131230725;
        public static final int wbcf_keep_light = 2131230726;
        public static final int wbcf_near_phone = 2131230727;
        public static final int wbcf_open_mouth = 2131230728;
        public static final int wbcf_shake_head = 2131230729;
    }

    public static final class string {
        public static final int wbcf_blink = 2131297316;
        public static final int wbcf_cancle = 2131297317;
        public static final int wbcf_complete_verify = 2131297318;
        public static final int wbcf_error_msg1 = 2131297319;
        public static final int wbcf_error_msg2 = 2131297320;
        public static final int wbcf_error_msg3 = 2131297321;
        public static final int wbcf_face_upload = 2131297322;
        public static final int wbcf_face_verify = 2131297323;
        public static final int wbcf_faraway = 2131297324;
        public static final int wbcf_get_pic_failed = 2131297325;
        public static final int wbcf_giveup_verify = 2131297326;
        public static final int wbcf_giveup_verify_tips = 2131297327;
        public static final int wbcf_go_set = 2131297328;
        public static final int wbcf_keep_bright = 2131297329;
        public static final int wbcf_keep_face_in = 2131297330;
        public static final int wbcf_near = 2131297331;
        public static final int wbcf_network_error = 2131297332;
        public static final int wbcf_network_fail = 2131297333;
        public static final int wbcf_network_not_surport = 2131297334;
        public static final int wbcf_no_face = 2131297335;
        public static final int wbcf_no_try = 2131297336;
        public static final int wbcf_open_audio_permission = 2131297337;
        public static final int wbcf_open_camera_permission = 2131297338;
        public static final int wbcf_open_mouth = 2131297339;
        public static final int wbcf_quit_verify = 2131297340;
        public static final int wbcf_reconncet_camera_failed = 2131297341;
        public static final int wbcf_request_fail = 2131297342;
        public static final int wbcf_shake_head = 2131297343;
        public static final int wbcf_sure = 2131297344;
        public static final int wbcf_tips = 2131297345;
        public static final int wbcf_tips_open_notification_permission = 2131297346;
        public static final int wbcf_try_again = 2131297348;
        public static final int wbcf_verify_error = 2131297349;
        public static final int wbcf_verify_failed = 2131297350;
        public static final int wbcf_verify_success = 2131297351;
        public static final int wbcf_verify_timeout = 2131297352;
        public static final int wbcf_verify_timeout_tips_active_detect = 2131297353;
        public static final int wbcf_verify_tips_noface = 2131297354;
        public static final int wbcf_video_record_failed = 2131297355;
        public static final int app_name = 2131296351;
        public static final int wbcf_app_name = 2131297315;
        public static final int wbcf_tips_open_permission = 2131297347;
    }

    public static final class style {
        public static final int wbcf_white_text_16sp_style = 2131427795;
        public static final int wbcfFaceThemeBlack = 2131427793;
        public static final int wbcfFaceThemeWhite = 2131427794;
        public static final int WbcfAlertButton_No = 2131427686;
        public static final int WbcfAlertButton_Yes = 2131427687;
    }

    public static final class styleable {
        public static final int WbcfTitleBarAttr_wbcf_left_text = 0;
        public static final int WbcfTitleBarAttr_wbcf_right_text = 1;
        public static final int WbcfTitleBarAttr_wbcf_bar_title = 2;
        public static final int WbcfTitleBarAttr_wbcf_left_image = 3;
        public static final int WbcfTitleBarAttr_wbcf_left_image_visible = 4;
        public static final int WbcfTitleBarAttr_wbcf_right_image_visible = 5;
        public static final int WbcfUploadLoadingView_wbcfReachHeight = 0;
        public static final int WbcfUploadLoadingView_wbcfReachColor = 1;
        public static final int WbcfUploadLoadingView_wbcfUnReachHeight = 2;
        public static final int WbcfUploadLoadingView_wbcfUnReachColor = 3;
        public static final int[] WbcfTitleBarAttr = {2130772398, 2130772399, 2130772400, 2130772401, 2130772402, 2130772403};
        public static final int[] WbcfUploadLoadingView = {2130772404, 2130772405, 2130772406, 2130772407};
    }
}
