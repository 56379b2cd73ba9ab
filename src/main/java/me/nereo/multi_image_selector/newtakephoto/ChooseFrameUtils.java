/*
 * Turns a document-type description into frame settings for the camera overlay. checkNowFrame
 * resets the state, then matches keywords in a fixed order, and the first match wins. A match
 * fills a fresh FrameSizeModel with an aspect ratio and a prompt, and sets the static drawing
 * flags that CameraLine.onDraw reads. The single instance is created on the first getInstance call
 * and exposes the current model.
 */
package me.nereo.multi_image_selector.newtakephoto;

public class ChooseFrameUtils {

    private static ChooseFrameUtils chooseFrameUtils;

    /**
     * Static flags shared by every caller; they are read without an instance and default to false.
     */
    private static Boolean isHasOuterFrame = false;
    private static Boolean isHasCentreLine = false;
    private static Boolean isNeedFace = false;
    private static Boolean isNeedBack = false;
    private FrameSizeModel frameSizeModel;

    public static ChooseFrameUtils getInstance() {
        if(chooseFrameUtils == null) { chooseFrameUtils = new ChooseFrameUtils(); }
        return chooseFrameUtils;
    }

    public static Boolean getIsHasOuterFrame() {
        return isHasOuterFrame;
    }

    public static Boolean getIsHasCentreLine() {
        return isHasCentreLine;
    }

    public static Boolean getIsNeedFace() {
        return isNeedFace;
    }

    public static Boolean getIsNeedBack() {
        return isNeedBack;
    }

    public FrameSizeModel getFrameSizeModel() {
        return frameSizeModel;
    }

    /**
     * data must not be null, because indexOf is called on it. Each call replaces the earlier
     * model. If no keyword matches, the ratio stays 0.0, the prompt stays null and every flag
     * stays false, so the overlay draws nothing.
     */
    public void checkNowFrame(String data) {
        // 初始化拍摄框数据
        frameSizeModel = new FrameSizeModel();
        isHasOuterFrame = false;
        isHasCentreLine = false;
        isNeedFace = false;
        // No branch in this method sets isNeedFace or isNeedBack, so both are false after any
        // call.
        isNeedBack = false;
        // The ID card keyword is tested first. Inside it, the front or back keyword only changes
        // the prompt; all three cases use 27:43 and show just the outer frame.
        if(data.indexOf("身份证") != -1){
            if(data.indexOf("正") != -1){
                frameSizeModel.setxProportion(27.0);
                frameSizeModel.setyProporiion(43.0);
                frameSizeModel.setPromptStatement("请将手机对准身份证正面");
                isHasOuterFrame = true;
            }else if(data.indexOf("反") != -1){
                frameSizeModel.setxProportion(27.0);
                frameSizeModel.setyProporiion(43.0);
                frameSizeModel.setPromptStatement("请将手机对准身份证反面");
                isHasOuterFrame = true;
            }else{
                frameSizeModel.setxProportion(27.0);
                frameSizeModel.setyProporiion(43.0);
                frameSizeModel.setPromptStatement("请将手机对准身份证");
                isHasOuterFrame = true;
            }
        }else if(data.indexOf("户口") != -1){
            frameSizeModel.setxProportion(37.0);
            frameSizeModel.setyProporiion(54.0);
            frameSizeModel.setPromptStatement("请将手机对准户口本");
            isHasOuterFrame = true;
            isHasCentreLine = true;
        }else if(data.indexOf("结婚") != -1){
            frameSizeModel.setxProportion(129.0);
            frameSizeModel.setyProporiion(184.0);
            frameSizeModel.setPromptStatement("请将手机对准结婚证");
            isHasOuterFrame = true;
            isHasCentreLine = true;
        }else if(data.indexOf("离婚") != -1){
            frameSizeModel.setxProportion(129.0);
            frameSizeModel.setyProporiion(184.0);
            frameSizeModel.setPromptStatement("请将手机对准离婚证");
            isHasOuterFrame = true;
            isHasCentreLine = true;
        }else if(data.indexOf("房产") != -1){
            frameSizeModel.setxProportion(7.0);
            frameSizeModel.setyProporiion(10.0);
            frameSizeModel.setPromptStatement("请将手机对准房产证");
            isHasOuterFrame = true;
            isHasCentreLine = true;
        }else if(data.indexOf("营业执照") != -1){
            frameSizeModel.setxProportion(22.0);
            frameSizeModel.setyProporiion(31.0);
            frameSizeModel.setPromptStatement("请将手机对准营业执照");
            isHasOuterFrame = true;
            isHasCentreLine = true;
        }
    }
}
