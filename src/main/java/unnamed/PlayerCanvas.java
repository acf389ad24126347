/*
 * Plays the current song and shows its player screen, which has two views picked by the shared
 * viewMode: a main view with the cover, touch buttons and a progress bar, and a lyrics view. A
 * constructor starts a SongUrlResolver for AppData.currentSong and builds a LyricLoader.
 * startThreads then launches the cover loader and the run loop, which every 50 ms re-reads the
 * screen shape, applies any finished swipe and repaints. Keys, taps and swipes all act on the
 * shared AppData.player and on public static state such as controlState, showLyrics, lyricsMissing
 * and albumArt. The Back and playlist commands stop the loop by clearing running.
 */
package unnamed;

import com.norrivia.MainMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 播放器画布 - 负责歌曲播放、歌词显示和用户交互
 */
public final class PlayerCanvas extends Canvas implements Runnable, CommandListener {
    private SongDownloader downloadThread;
    /**
     * Replaced by a new CoverImageLoader on every startThreads call.
     */
    public static CoverImageLoader coverThread;
    /**
     * Replaced whenever a constructor starts playback, so it refers to the newest resolver only.
     */
    public static SongUrlResolver playbackThread;
    public static LyricLoader lyricThread;
    private Thread mainThread;
    private Displayable parentScreen;
    /**
     * Decides whether button frames and icons are drawn, and whether the portrait progress bar
     * sits above the button row or at the very bottom; in landscape it also decides whether the
     * touch areas exist at all.
     */
    private static boolean pointerEvents;
    private static int viewMode; // 0:主界面，1:歌词显示界面
    /**
     * Nothing appears in the lyrics view until this is true.
     */
    public static boolean showLyrics = false;
    /**
     * While true, drawLyrics shows pureMusicText instead of timed lines.
     */
    public static boolean lyricsMissing = true;
    /**
     * 1 while playing (a toggle pauses) and 0 while paused (a toggle resumes); any other value
     * leaves the play button undrawn, hides the progress bar and makes togglePlayback do nothing.
     */
    public static int controlState;
    private static int layoutMode; // 0:竖屏，1:横屏
    /**
     * Set by any pointerDragged and cleared on every release, so only a press–drag–release
     * sequence can become a swipe.
     */
    private boolean dragging = false;
    /**
     * Hand-off flag: pointerReleased sets it and the run loop consumes it.
     */
    private boolean swiped = false;
    /**
     * The press point is recorded on every press, but the release point is recorded only after a
     * drag.
     */
    private int pressX;
    private int pressY;
    private int releaseX;
    private int releaseY;
    /**
     * These four areas are rebuilt by paint on each main-view frame, so taps are tested against
     * the geometry that was last drawn.
     */
    private Utils nextButton; // 下一首触摸区域
    private Utils prevButton; // 上一首触摸区域
    private Utils playButton; // 暂停/播放触摸区域
    private Utils downloadButton; // 下载歌曲触摸区域
    private Image controlImage; // 播放/暂停图片
    private Image nextImage; // 下一首图片
    private Image prevImage; // 上一首图片
    private Image downloadImage; // 下载歌曲图片
    /**
     * Read by paint on every frame; while it is null the placeholder image is drawn in its place.
     */
    public static Image albumArt;
    private Image placeholderImage;
    private String lyricText;
    private String noImageText = "图片未加载";
    private String pureMusicText = "纯音乐";
    /**
     * Side length of the square placeholder drawn when there is no cover.
     */
    private int imageSize = 140;
    private Command backCommand;
    private Command playlistCommand;
    private Command albumCommand;
    private Command singerCommand;
    /**
     * Loop condition for run; startThreads sets it, and the Back and playlist commands clear it.
     */
    private boolean running = true;
    private Font font;

    /**
     * Builds the player for the current song and always starts a fresh SongUrlResolver, so
     * AppData.currentSong must be set before this runs. controlState ends at 2, which neither
     * togglePlayback nor the play button drawing handles, so the button stays blank until
     * something else changes it.
     */
    public PlayerCanvas(Displayable parentScreen) {
        pointerEvents = hasPointerEvents();
        this.parentScreen = parentScreen;
        controlState = 0;
        viewMode = 0;
        updateLayout();
        
        controlState = 2;

        // 开始播放
        playbackThread = new SongUrlResolver(AppData.currentSong);
        playbackThread.start();

        new LyricLoader();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        // Image.createImage(width, height) gives a mutable image, which drawPlaceholder can paint
        // into.
        placeholderImage = Image.createImage(imageSize, imageSize);

        drawPlaceholder();

        backCommand = new Command("返回", Command.BACK, 1);
        playlistCommand = new Command("播放列表", Command.SCREEN, 1);
        albumCommand = new Command("专辑", Command.SCREEN, 1);
        singerCommand = new Command("歌手", Command.SCREEN, 1);
        new Command("评论", Command.SCREEN, 1);
        setCommandListener(this);
        addCommand(backCommand);
        addCommand(playlistCommand);
        addCommand(singerCommand);
        addCommand(albumCommand);

        // If any load throws, that image and every one after it in this block stay null.
        try {
            controlImage = Image.createImage("/img/control_big.png");
            nextImage = Image.createImage("/img/next.png");
            prevImage = Image.createImage("/img/prev.png");
            downloadImage = Image.createImage("/img/download.png");
        } catch (Exception ex) {
        }
    }

    /**
     * 构造函数，决定是否用新歌开始播放
     */
    public PlayerCanvas(Displayable parentScreen, boolean flag) {
        // With true, the old player is released and controlState reset before a new resolver
        // starts; with false, the song keeps playing and controlState keeps its live value, so the
        // button shows the real state.
        if (flag) {
            AppData.player.release();
            controlState = 0;
            playbackThread = new SongUrlResolver(AppData.currentSong);
            playbackThread.start();
            new LyricLoader();
        }

        this.parentScreen = parentScreen;
        pointerEvents = hasPointerEvents();
        viewMode = 0;
        updateLayout();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        placeholderImage = Image.createImage(imageSize, imageSize);
        drawPlaceholder();
        backCommand = new Command("返回", Command.BACK, 1);
        playlistCommand = new Command("播放列表", Command.SCREEN, 1);
        albumCommand = new Command("专辑", Command.SCREEN, 1);
        singerCommand = new Command("歌手", Command.SCREEN, 1);
        new Command("评论", Command.SCREEN, 1);
        setCommandListener(this);
        addCommand(backCommand);
        addCommand(playlistCommand);
        addCommand(singerCommand);
        addCommand(albumCommand);

        try {
            controlImage = Image.createImage("/img/control_big.png");
            nextImage = Image.createImage("/img/next.png");
            prevImage = Image.createImage("/img/prev.png");
            downloadImage = Image.createImage("/img/download.png");
        } catch (Exception ex) {
        }
    }

    /**
     * Fills the placeholder with the same background colour paint uses, then writes noImageText
     * with its top edge at half height, centred horizontally.
     */
    private void drawPlaceholder() {
        Graphics g = placeholderImage.getGraphics();
        g.setColor(14606819);
        g.fillRect(0, 0, placeholderImage.getWidth(), placeholderImage.getHeight());
        g.setColor(0x000000);
        g.drawString(noImageText, placeholderImage.getWidth() / 2,
                placeholderImage.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Must be called for the screen to animate; once Back or playlist has ended the loop, only
     * another call restarts it, and each call also starts a new cover loader.
     */
    public final void startThreads() {
        running = true;
        mainThread = new Thread(this);
        mainThread.start();
        coverThread = new CoverImageLoader();
        coverThread.start();
    }

    public final void run() {
        while (running) {
            // The layout is re-checked on every pass, so a rotation or resize switches between
            // portrait and landscape at the next repaint.
            updateLayout();

            // pointerReleased sets swiped once a drag ends; the swipe is acted on once, with
            // that gesture's press and release points.
            if (swiped) {
                swiped = false;
                // An upward swipe (released above the press, drifting under 30 px sideways)
                // returns to the main view. For example, press (100,200) and release (110,120)
                // give dy −80 and dx 10, so viewMode drops from 1 to 0. A downward swipe opens the
                // lyrics, a rightward one plays the previous song and a leftward one plays the
                // next; a diagonal drag that fails both drift tests does nothing.
                if (releaseY < pressY &&
                        Math.abs(releaseX - pressX) < 30) {
                    if (viewMode != 0)
                        viewMode--;
                } else if (releaseY > pressY &&
                        Math.abs(releaseX - pressX) < 30) {
                    if (viewMode != 1)
                        viewMode++;
                } else if (releaseX > pressX &&
                        Math.abs(releaseY - pressY) < 30) {
                    AppData.player.playPrevious();
                } else if (releaseX < pressX &&
                        Math.abs(releaseY - pressY) < 30) {
                    AppData.player.playNext();
                }
            }

            repaint();
            try {
                // A 50 ms pause gives about twenty repaints per second.
                Thread.sleep(50L);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 根据屏幕方向调整布局
     */
    private final void updateLayout() {
        // Screens whose sides differ by under 50 px count as portrait. For example, 240x280
        // (difference 40) is portrait, 240x320 is portrait because it is taller, and 320x240 is
        // landscape.
        int width = getWidth();
        int height = getHeight();
        if (Math.abs(width - height) < 50) {
            layoutMode = 0;
        } else if (getWidth() > getHeight()) {
            layoutMode = 1;
        } else {
            layoutMode = 0;
        }
    }

    /**
     * 处理命令
     */
    public final void commandAction(Command command, Displayable screen) {
        // Clearing running ends this canvas's loop before another screen takes over.
        if (command == backCommand) {
            running = false;
            Navigator.setScreen(parentScreen);
        } else if (command == playlistCommand) {
            running = false;
            MainMIDlet.navigator.showPlayingList();
        } else if (command == albumCommand) {
            // Only the album branch records this canvas as Navigator.currentScreen before the
            // lookup; the lookup receives the song id with 1 for album or 0 for singer.
            Navigator.currentScreen = this;
            new SongAlbumArtistLookup(AppData.currentSong.getId(),
                    (short) 1);
        } else if (command == singerCommand) {
            new SongAlbumArtistLookup(AppData.currentSong.getId(),
                    (short) 0);
        }
    }

    /**
     * 主绘制方法
     */
    protected final void paint(Graphics g) {
        // Clears the whole canvas with the same colour drawPlaceholder uses, so the placeholder
        // blends into the background.
        g.setColor(14606819);
        g.fillRect(0, 0, getWidth(), getHeight());

        switch (viewMode) {
            case 0:
                // 主界面
                drawTitleBar(g);

                // 绘制专辑封面
                Graphics graphics = g;
                PlayerCanvas coverCanvas = this;
                // In portrait both covers are centred at width/2; the placeholder sits at y = 40.
                switch (layoutMode) {
                    case 0: // 竖屏
                        if (albumArt != null) {
                            graphics.drawImage(albumArt, coverCanvas.getWidth() / 2,
                                    coverCanvas.getHeight() / 8, Graphics.HCENTER | Graphics.TOP);
                        } else {
                            graphics.drawImage(placeholderImage, coverCanvas.getWidth() / 2, 40,
                                    Graphics.HCENTER | Graphics.TOP);
                        }
                        break;
                    case 1: // 横屏
                        // In landscape, the cover's left edge is at width/8 and it is centred
                        // vertically, leaving the right half for the controls.
                        if (albumArt != null) {
                            graphics.drawImage(albumArt, coverCanvas.getWidth() / 8,
                                    coverCanvas.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        } else {
                            graphics.drawImage(placeholderImage, coverCanvas.getWidth() / 8,
                                    coverCanvas.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
                        }
                        break;
                }

                // 绘制控制条
                Graphics controlGraphics = g;
                PlayerCanvas controlCanvas = this;
                switch (layoutMode) {
                    case 0: // 竖屏控制条
                        // The bottom 56 px is split into three equal areas: previous, play/pause
                        // and next. On a 240-px screen controlWidth is 80, so the play area spans
                        // x 80–160; integer division can leave up to 2 px uncovered on the right.
                        int controlWidth = controlCanvas.getWidth() / 3;
                        int controlHeight = 56;
                        int controlY = controlCanvas.getHeight() - controlHeight;
                        
                        controlGraphics.setColor(0x000000);
                        
                        // 绘制触摸区域
                        if (pointerEvents) {
                            controlGraphics.drawRoundRect(0, controlY, controlWidth, controlHeight, 5, 5);
                            controlGraphics.drawRoundRect(controlWidth, controlY, controlWidth, controlHeight, 5, 5);
                            controlGraphics.drawRoundRect(controlWidth * 2, controlY, controlWidth, controlHeight, 5, 5);
                        }
                        
                        // 创建触摸区域
                        controlCanvas.prevButton = new Utils(0, controlY, controlWidth, controlHeight);
                        controlCanvas.playButton = new Utils(controlWidth, controlY, controlWidth, controlHeight);
                        controlCanvas.nextButton = new Utils(controlWidth * 2, controlY, controlWidth, controlHeight);
                        // The 32x32 song download area sits 48 px above the button row, and its
                        // left edge is at the screen centre.
                        controlCanvas.downloadButton = new Utils(controlCanvas.getWidth() / 2, controlY - 48, 32, 32);
                        
                        // 绘制按钮图标
                        if (pointerEvents) {
                            controlGraphics.drawImage(controlCanvas.prevImage, controlWidth / 2, controlY + 8, Graphics.HCENTER | Graphics.TOP);
                            controlGraphics.drawImage(controlCanvas.nextImage, controlWidth * 2 + controlWidth / 2, controlY + 8, Graphics.HCENTER | Graphics.TOP);
                            // Anchor 0 is TOP|LEFT, so the icon's left edge is at the centre,
                            // matching downloadButton.
                            controlGraphics.drawImage(controlCanvas.downloadImage, controlCanvas.getWidth() / 2, controlY - 48, 0);
                        }
                        
                        // 绘制播放/暂停按钮
                        switch (controlState) {
                            // The clip limits drawing to a 48x48 window centred in the play area
                            // (x 96–144 when controlWidth is 80). State 0 draws controlImage 48 px
                            // further left, so its second 48-px column shows; state 1 shows the
                            // first. The clip is reset afterwards so later drawing is not cut off.
                            case 0:
                                controlGraphics.setClip(controlWidth + controlWidth / 2 - 24, controlY + 8, 48, 48);
                                controlGraphics.drawImage(controlCanvas.controlImage,
                                        controlWidth + controlWidth / 2 - 24 - 48, controlY + 8, 0);
                                controlGraphics.setClip(0, 0, controlCanvas.getWidth(), controlCanvas.getHeight());
                                break;
                            case 1:
                                controlGraphics.setClip(controlWidth + controlWidth / 2 - 24, controlY + 8, 48, 48);
                                controlGraphics.drawImage(controlCanvas.controlImage,
                                        controlWidth + controlWidth / 2 - 24, controlY + 8, 0);
                                controlGraphics.setClip(0, 0, controlCanvas.getWidth(), controlCanvas.getHeight());
                                break;
                        }
                        break;
                        
                    case 1: // 横屏控制条
                        // Landscape puts the three buttons in the right half. At width 320,
                        // halfWidth is 160 and buttonWidth is 53, so the areas start at 160, 213
                        // and 266, and the download area is at 160+80=240.
                        int halfWidth = controlCanvas.getWidth() / 2;
                        int buttonWidth = halfWidth / 3;
                        int buttonHeight = 56;
                        int buttonY = controlCanvas.getHeight() - buttonHeight;
                        
                        controlGraphics.setColor(0x000000);
                        
                        // In landscape the touch areas and icons exist only on pointer devices,
                        // but the play/pause cell below is drawn either way.
                        if (pointerEvents) {
                            controlGraphics.drawRoundRect(controlCanvas.getWidth() / 2, buttonY, buttonWidth, buttonHeight, 5, 5);
                            controlGraphics.drawRoundRect(controlCanvas.getWidth() / 2 + buttonWidth, buttonY, buttonWidth, buttonHeight, 5, 5);
                            controlGraphics.drawRoundRect(controlCanvas.getWidth() / 2 + buttonWidth * 2, buttonY, buttonWidth, buttonHeight, 5, 5);
                            
                            controlCanvas.prevButton = new Utils(controlCanvas.getWidth() / 2, buttonY, buttonWidth, buttonHeight);
                            controlCanvas.playButton = new Utils(controlCanvas.getWidth() / 2 + buttonWidth, buttonY, buttonWidth, buttonHeight);
                            controlCanvas.nextButton = new Utils(controlCanvas.getWidth() / 2 + buttonWidth * 2, buttonY, buttonWidth, buttonHeight);
                            controlCanvas.downloadButton = new Utils(controlCanvas.getWidth() / 2 + controlCanvas.getWidth() / 4, buttonY - 48, 32, 32);
                            
                            controlGraphics.drawImage(controlCanvas.prevImage, controlCanvas.getWidth() / 2 + buttonWidth / 2, buttonY + 8, Graphics.HCENTER | Graphics.TOP);
                            controlGraphics.drawImage(controlCanvas.nextImage, controlCanvas.getWidth() / 2 + buttonWidth * 2 + buttonWidth / 2, buttonY + 8, Graphics.HCENTER | Graphics.TOP);
                            controlGraphics.drawImage(controlCanvas.downloadImage, controlCanvas.getWidth() / 2 + controlCanvas.getWidth() / 4, buttonY - 48, 0);
                        }
                        
                        switch (controlState) {
                            case 0:
                                controlGraphics.setClip(controlCanvas.getWidth() / 2 + buttonWidth + buttonWidth / 2 - 24, buttonY + 8, 48, 48);
                                controlGraphics.drawImage(controlCanvas.controlImage,
                                        controlCanvas.getWidth() / 2 + buttonWidth + buttonWidth / 2 - 24 - 48, buttonY + 8, 0);
                                controlGraphics.setClip(0, 0, controlCanvas.getWidth(), controlCanvas.getHeight());
                                break;
                            case 1:
                                controlGraphics.setClip(controlCanvas.getWidth() / 2 + buttonWidth + buttonWidth / 2 - 24, buttonY + 8, 48, 48);
                                controlGraphics.drawImage(controlCanvas.controlImage,
                                        controlCanvas.getWidth() / 2 + buttonWidth + buttonWidth / 2 - 24, buttonY + 8, 0);
                                controlGraphics.setClip(0, 0, controlCanvas.getWidth(), controlCanvas.getHeight());
                                break;
                        }
                        break;
                }

                // 绘制进度条
                if ((controlState == 1 || controlState == 0) && AppData.player.isLoaded()) {
                    Graphics progressGraphics = g;
                    PlayerCanvas progressCanvas = this;
                    switch (layoutMode) {
                        case 0: // 竖屏进度条
                            // The bar spans width−16 starting at x 8. On touch devices it is 8 px
                            // tall at 64 px from the bottom, ending exactly on top of the 56 px
                            // button row.
                            int progressWidth = progressCanvas.getWidth() - 16;
                            progressGraphics.setColor(0x545454);
                            if (pointerEvents) {
                                progressGraphics.fillRect(8, progressCanvas.getHeight() - 64, progressWidth, 8);
                            } else {
                                progressGraphics.fillRect(8, progressCanvas.getHeight() - 8, progressWidth, 8);
                            }
                            progressGraphics.setColor(0xffab18);
                            double progressRatio = AppData.player.getProgress();
                            // The filled length is truncated to whole pixels; for example, a
                            // progressWidth of 224 with a ratio of 0.5 fills 112 px.
                            int filledWidth = (int) (progressWidth * progressRatio);
                            if (pointerEvents) {
                                progressGraphics.fillRect(8, progressCanvas.getHeight() - 64, filledWidth, 8);
                                progressGraphics.setColor(0x000000);
                                // The time text's right edge lines up with the bar's right end,
                                // and its bottom rests on the bar's top.
                                progressGraphics.drawString(AppData.player.getCurrentTime() + "/" + AppData.player.getDuration(),
                                        progressWidth + 8, progressCanvas.getHeight() - 64, Graphics.RIGHT | Graphics.BOTTOM);
                            } else {
                                progressGraphics.fillRect(8, progressCanvas.getHeight() - 8, filledWidth, 8);
                                progressGraphics.setColor(0x000000);
                                progressGraphics.drawString(AppData.player.getCurrentTime() + "/" + AppData.player.getDuration(),
                                        progressWidth + 8, progressCanvas.getHeight() - 8, Graphics.RIGHT | Graphics.BOTTOM);
                            }
                            break;
                            
                        case 1: // 横屏进度条
                            // The landscape bar stays within the right half, starting at width/2+8
                            // and always sitting 64 px above the bottom.
                            int halfWidth = progressCanvas.getWidth() / 2;
                            int progressWidth2 = halfWidth - 16;
                            progressGraphics.setColor(0x545454);
                            progressGraphics.fillRect(progressCanvas.getWidth() / 2 + 8, progressCanvas.getHeight() - 64, progressWidth2, 8);
                            progressGraphics.setColor(0xffab18);
                            double progressRatio2 = AppData.player.getProgress();
                            int filledWidth2 = (int) (progressWidth2 * progressRatio2);
                            progressGraphics.fillRect(progressCanvas.getWidth() / 2 + 8, progressCanvas.getHeight() - 64, filledWidth2, 8);
                            progressGraphics.setColor(0x000000);
                            progressGraphics.drawString(AppData.player.getCurrentTime() + "/" + AppData.player.getDuration(),
                                    progressCanvas.getWidth() / 2 + 8 + progressWidth2, progressCanvas.getHeight() - 64, Graphics.RIGHT | Graphics.BOTTOM);
                            break;
                    }
                }
                break;
            case 1:
                // 歌词显示界面
                drawTitleBar(g);
                drawLyrics(g);
                break;
        }
    }

    /**
     * 绘制顶部信息栏
     */
    private void drawTitleBar(Graphics g) {
        // The bar's height comes from the font field plus 6 px, but the name is drawn in the
        // Graphics' current font because paint never sets one; anchor 0 is TOP|LEFT, so the name
        // starts 3 px in.
        g.setColor(3223857);
        g.fillRect(0, 0, this.getWidth(), this.font.getHeight() + 6);
        if (AppData.currentSong != null) {
            g.setColor(16777215);
            g.drawString(AppData.currentSong.getName(), 3, 3, 0);
        }
    }

    /**
     * 绘制歌词
     */
    private final void drawLyrics(Graphics g) {
        // When showLyrics is true, this draws either the lines matching the playback time or,
        // while lyricsMissing is true, pureMusicText near the bottom.
        if (showLyrics) {
            if (!lyricsMissing) {
                // 收集与当前播放时间匹配的歌词行
                String time = Utils.getBestTime(AppData.player.getCurrentTime());
                StringBuffer buffer = new StringBuffer();
                int length = AppData.lyrics.length;
                for (int i = 0; i < length; i++) {
                    Lyric line = AppData.lyrics[i];
                    if (time.equals(line.getTime())) {
                        buffer.append(line.getText() + "\n");
                    }
                }
                lyricText = buffer.toString();
                // Text is wrapped to width−10 in the default font and centred, with the first line
                // at y 40 and each next line one font height plus 2 px lower.
                String[] lines = Utils.wrapText(lyricText, this.getWidth() - 10, Font.getDefaultFont());
                g.setColor(0x000000);
                int width = this.getWidth();
                int height = Font.getDefaultFont().getHeight();
                for (int i = 0; i < lines.length; i++) {
                    g.drawString(lines[i], width / 2, 40 + i * (height + 2), Graphics.HCENTER | Graphics.TOP);
                }
                return;
            }
            g.setColor(0x000000);
            g.drawString(pureMusicText, this.getWidth() / 2, this.getHeight() - 70,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /**
     * 切换播放/暂停状态
     */
    private static void togglePlayback() {
        // Only states 1 and 0 change: 1 pauses and becomes 0, and 0 resumes and becomes 1.
        if (controlState == 1) {
            controlState = 0;
            AppData.player.pause();
        } else if (controlState == 0) {
            controlState = 1;
            AppData.player.resume();
        }
    }

    /**
     * 按键事件处理
     */
    public final void keyPressed(int keyCode) {
        // Codes −1 to −5 are the raw up, down, left, right and select keys many handsets report,
        // each paired with a keypad digit. Up/2 opens the lyrics, down/8 returns to the main view,
        // left/4 and right/6 seek, select/5 toggles, and 1 and 3 skip.
        System.out.println(keyCode);
        switch (keyCode) {
            case -1:
            case KEY_NUM2:
                if (viewMode != 1)
                    viewMode++;
                break;
            case -2:
            case KEY_NUM8:
                if (viewMode != 0)
                    viewMode--;
                break;
            case -3:
            case KEY_NUM4:
                AppData.player.seekBack();
                break;
            case -4:
            case KEY_NUM6:
                AppData.player.seekForward();
                break;
            case -5:
            case KEY_NUM5:
                togglePlayback();
                break;
            case KEY_NUM1:
                AppData.player.playPrevious();
                break;
            case KEY_NUM3:
                AppData.player.playNext();
                break;
            // '#' starts the song download.
            case KEY_POUND:
                downloadSong();
                break;
        }
    }

    /**
     * 下载歌曲
     */
    private final void downloadSong() {
        // Each request builds a new SongDownloader for the current song and replaces the previous
        // reference.
        downloadThread = new SongDownloader(AppData.currentSong);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * 触摸事件处理
     */
    public final void pointerPressed(int x, int y) {
        // The press point is kept as a swipe start even when it hits a button; areas are tested
        // only in the main view, each independently of the others.
        pressX = x;
        pressY = y;
        if (viewMode == 0) {
            if (nextButton.isInside(x, y)) {
                AppData.player.playNext();
            }
            if (playButton.isInside(x, y)) {
                togglePlayback();
            }
            if (prevButton.isInside(x, y)) {
                AppData.player.playPrevious();
            }
            if (downloadButton.isInside(x, y)) {
                downloadSong();
            }
        }
    }

    public final void pointerReleased(int x, int y) {
        // A release without a preceding drag is a plain tap and never counts as a swipe; dragging
        // is reset either way so the next gesture starts clean.
        if (dragging) {
            releaseX = x;
            releaseY = y;
            swiped = true;
        }
        dragging = false;
    }

    public final void pointerDragged(int x, int y) {
        // Only marks that a drag happened; intermediate positions are not stored, so a swipe's
        // direction comes from the press and release points alone.
        dragging = true;
        System.out.println("拖动");
    }
}
