/*
 * Works out the capture frame rectangle in view pixels. First initFrameWidth and initFrameHeight
 * set the usable area and its offsets, then startCalculation fits the largest whole multiple of
 * the aspect ratio inside that area and centres it. The getters are valid only after all three
 * calls.
 */
package me.nereo.multi_image_selector.newtakephoto;

public class FrameSizeModel {
    private Double xProportion = 0.0;
    private Double yProporiion = 0.0;
    private int frameAllWidth;
    private int frameAllHeight;
    private int xNarrow;
    private int yNarrow;
    // xy轴需要补充的差距
    private int xCompensate;
    private int yCompensate;
    // 字体数据
    private String promptStatement;
    // 字体间隔点
    private int dpUpPadding;
    private int dpInPadding;

    public void setxProportion(Double xProportion) {
        this.xProportion = xProportion;
    }

    public void setyProporiion(Double yProporiion) {
        this.yProporiion = yProporiion;
    }

    public String getPromptStatement() {
        return promptStatement;
    }

    public void setPromptStatement(String promptStatement) {
        this.promptStatement = promptStatement;
    }

    // 初始化拍摄框宽度
    public void initFrameWidth(int viewHeight, int wordSize, int spacing){
        // Removes two text sizes and four spacings from the available length. For example, 1080,
        // 54 and 20 give 892, with xCompensate 74.
        frameAllWidth = viewHeight - wordSize * 2 - spacing * 4;
        xCompensate = spacing * 2 + wordSize;
    }

    // 初始化拍摄框的高度
    public void initFrameHeight(int viewHeight, int btnHeight, int screenHeight, int statusBarHeight){
        // If the view plus the button height exceeds the screen height by more than 50, the button
        // height is also removed, and the top offset becomes two status bar heights.
        if(viewHeight + btnHeight > screenHeight + 50){
            frameAllHeight = viewHeight - btnHeight - statusBarHeight * 2;
            yCompensate = statusBarHeight * 2;
        }else{
            frameAllHeight = viewHeight - statusBarHeight * 2;
            yCompensate = statusBarHeight;
        }
    }

    public void startCalculation(){
        // 求出比例能放进拍摄框的最大整数倍
        int i = 1;
        // Steps i up until i times the ratio overflows either side, then backs off by one. For a
        // 27:43 ratio with 892 wide and 1800 high, 34×27 = 918 overflows, so i = 33. If no i up to
        // 1000 overflows, i ends at 1001; if even 1 overflows, i ends at 0.
        for(; i <= 1000; i++){
           if(i * xProportion > frameAllWidth || i * yProporiion > frameAllHeight){
               i--;
               break;
           }
        }
        //左右边需要的差距
        xNarrow = (int)((frameAllWidth - i * xProportion) / 2);
        //上下边需要的差距
        yNarrow = (int)((frameAllHeight - i * yProporiion) / 2);
    }

    /**
     * The getters add the compensation offsets to the centring margins to give absolute
     * coordinates.
     */
    public int getXLeft(){
        return xCompensate + xNarrow;
    }

    public int getXRight(){
        return xCompensate + frameAllWidth - xNarrow;
    }

    public int getYUp(){
        return yCompensate + yNarrow;
    }

    public int getYDown(){
        return yCompensate + frameAllHeight - yNarrow;
    }

}
