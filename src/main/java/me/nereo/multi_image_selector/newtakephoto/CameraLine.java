/*
 * Draws a capture guide over the camera preview as a custom View. initData stores the frame
 * rectangle in view pixels and the prompt text, then requests a redraw. onDraw reads the static
 * flags in ChooseFrameUtils to pick its layers: a dark shade outside the frame with red corner
 * marks and a rotated prompt, a dashed centre line, and a card image for the front or back side.
 * Those flags must be set before drawing. The bounds start at 0, and the shade and frame layers
 * are skipped until xLeft and yUp are non-zero.
 */
package me.nereo.multi_image_selector.newtakephoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import me.nereo.multi_image_selector.R;

public class CameraLine extends View {
    /**
     * Used both as the prompt text size and as the offset of the rotated prompt from the frame's
     * right edge, so the two stay in step.
     */
    private static final int WORD_DP = 18;

    /**
     * Fill paint for the shaded area outside the frame; setAlpha(220) replaces the alpha parsed
     * from the colour string, so the shade is black at alpha 220.
     */
    private Paint mPaint;
    private Paint mRedPaint;

    private Paint mRedDottedLinePaint;

    /**
     * Frame bounds in view pixels, set only through initData; a value of 0 means no data yet.
     */
    private int xLeft = 0;
    private int xRight = 0;
    private int yUp = 0;
    private int yDown = 0;
    // 四个角的长线数据
    private int linePx = 0;
    // 提示文字数据
    private String promptStatement;
    private TextPaint textPaint;

    /**
     * Holds the last card image drawn, so it can be recycled when the view is detached.
     */
    private Bitmap bmp;

    public CameraLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public CameraLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // linePx is the length of each arm of a corner mark, taken from Utils.dip2px for 20.
        linePx = Utils.dip2px(getContext(), 20);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#33000000"));
        mPaint.setAlpha(220);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(100);

        mRedPaint = new Paint();
        mRedPaint.setColor(Color.parseColor("#ffff0000"));
        mRedPaint.setStrokeWidth(Utils.dip2px(getContext(), 3));

        mRedDottedLinePaint = new Paint();
        mRedDottedLinePaint.reset();
        // Dash pattern of 40 px on and 40 px off, repeated along the centre line.
        mRedDottedLinePaint.setPathEffect(new DashPathEffect(new float[]{40, 40, 40, 40},0));
        mRedDottedLinePaint.setColor(Color.parseColor("#ffff0000"));
        mRedDottedLinePaint.setStyle(Paint.Style.STROKE);
        mRedDottedLinePaint.setAntiAlias(true);
        mRedDottedLinePaint.setStrokeWidth(Utils.dip2px(getContext(), 1));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        textPaint = new TextPaint();
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(Utils.dip2px(getContext(), WORD_DP));
    }

    /**
     * 初始化需要绘制的线性数据
     * @param xLeft
     * @param xRight
     * @param yUp
     * @param yDown
     */
    public void initData(int xLeft, int xRight, int yUp, int yDown, String promptStatement){
        this.xLeft = xLeft;
        this.xRight = xRight;
        this.yUp = yUp;
        this.yDown = yDown;
        this.promptStatement = promptStatement;
        // Forces onDraw to run again with the new bounds and prompt.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are drawn in order, so the shade sits under the corner marks and the card images
        // end up on top of everything.
        super.onDraw(canvas);
        // 绘制背景
        if(ChooseFrameUtils.getIsHasOuterFrame()){
            drawBlackTransparency(canvas);
            drawFrame(canvas);
        }
        // 绘制中间的分割线
        if(ChooseFrameUtils.getIsHasCentreLine()){
            drawCentreLine(canvas);
        }
        // 绘制身份证拍摄正面边框
        if(ChooseFrameUtils.getIsNeedFace()){
            drawFaceFrame(canvas);
        }
        // 绘制拍摄反面边框
        if(ChooseFrameUtils.getIsNeedBack()){
            drawBackFrame(canvas);
        }
    }

    /**
     * 绘制身份证正面框
     * @param canvas
     */
    private void drawFaceFrame(Canvas canvas) {
        // Decodes the resource on every draw, then scales it by 0.8 and rotates it 90 degrees,
        // which swaps its sides. A W×H image becomes about 0.8H wide and 0.8W high. The source is
        // recycled once the transformed copy exists.
        Bitmap dstbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_ic_card_pic);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f,0.8f);
        matrix.postRotate(90);
        bmp = bmp.createBitmap(dstbmp, 0, 0, dstbmp.getWidth(),dstbmp.getHeight(), matrix, true);
        dstbmp.recycle();
        // Left edge sits 27% of the frame width in from xLeft, and the bottom edge sits 8% of the
        // frame height above yDown. For example, xLeft 100 and xRight 700 give x = 262.
        canvas.drawBitmap(bmp,(int)((xRight - xLeft) * 0.27 + xLeft), yDown - bmp.getHeight() - (int)((yDown - yUp) * 0.08), null);
    }

    /**
     * 绘制身份证反面框
     * @param canvas
     */
    private void drawBackFrame(Canvas canvas) {
        Bitmap dstbmp = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_ic_back_card);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f,0.8f);
        matrix.postRotate(90);
        bmp = bmp.createBitmap(dstbmp, 0, 0, dstbmp.getWidth(),dstbmp.getHeight(), matrix, true);
        dstbmp.recycle();
        // Right edge sits 0.3 of the image width inside xRight, and the top sits 7% of the frame
        // height below yUp. For example, width 200 and xRight 700 give x = 440.
        canvas.drawBitmap(bmp,(int)(xRight - bmp.getWidth() * 1.3), (int)((yDown - yUp) * 0.07 + yUp), null);
    }

    /**
     * 绘制中间分割线
     * @param canvas
     */
    private void drawCentreLine(Canvas canvas) {
        // Integer division puts the line on the frame's vertical midpoint, rounded down.
        canvas.drawLine(xLeft,(yUp + yDown) / 2,xRight,(yUp + yDown) / 2,mRedDottedLinePaint);
    }

    /**
     * 绘制边框线性
     */
    private void drawFrame(Canvas canvas) {
        // Skips drawing until initData has supplied real bounds.
        if(xLeft == 0 || yUp == 0){
            return;
        }
        // 左上角
        canvas.drawLine(xLeft,yUp,xLeft + linePx,yUp,mRedPaint);
        canvas.drawLine(xLeft,yUp,xLeft,yUp + linePx,mRedPaint);
        // 左下角
        canvas.drawLine(xLeft,yDown,xLeft + linePx,yDown,mRedPaint);
        canvas.drawLine(xLeft,yDown,xLeft,yDown - linePx,mRedPaint);
        // 右上角
        canvas.drawLine(xRight,yUp,xRight - linePx,yUp,mRedPaint);
        canvas.drawLine(xRight,yUp,xRight,yUp + linePx,mRedPaint);
        // 右下角
        canvas.drawLine(xRight,yDown,xRight - linePx,yDown,mRedPaint);
        canvas.drawLine(xRight,yDown,xRight,yDown - linePx,mRedPaint);
        // 右侧旋转写提示语句
        canvas.rotate(90, xRight + Utils.dip2px(getContext(), WORD_DP) / 2, yUp);
        canvas.drawText(promptStatement, xRight + Utils.dip2px(getContext(), WORD_DP) / 2, yUp, textPaint);
        canvas.rotate(-90, xRight + Utils.dip2px(getContext(), WORD_DP) / 2, yUp);
    }

    /**
     * 绘制透明背景
     * @param canvas
     */
    private void drawBlackTransparency(Canvas canvas) {
        if(xLeft == 0 || yUp == 0){
            return;
        }
        // 左边阴影
        canvas.drawRect(0,0,xLeft,getHeight(),mPaint);
        // 右边阴影
        canvas.drawRect(xRight,0,getWidth(),getHeight(),mPaint);
        // 上边阴影
        canvas.drawRect(xLeft,0,xRight,yUp,mPaint);
        // 下边阴影
        canvas.drawRect(xLeft,yDown,xRight,getHeight(),mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the last card image when the view leaves the window.
        if(bmp != null){
            bmp.recycle();
        }
    }
}
