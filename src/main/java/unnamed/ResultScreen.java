/*
 * Result layer driven by the canvas's resultState: 1 shows a failure message, 2 a stage-clear
 * message, 3 hands the display to a name-entry form, and 4 draws a five-entry ranking. show does
 * work only for a clear: if the ranking store accepts the score, music is muted and the form
 * replaces the canvas. The form's OK command then adds the score, copies the top five and returns
 * to the canvas with music restored. Confirm keys leave the layer, either replaying the stage or
 * going back to the map with progress advanced.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * 任务结果展示页
 */
public final class ResultScreen extends Layer implements CommandListener {
    public GameScreen context;
    /** 排名表*/
    public String[] rankNames = new String[5];
    /**
     * Parallel to rankNames by index; both are filled only by saveRankAndContinue from the ranking
     * table.
     */
    public int[] rankScores = new int[5];
    /** 用来接收返回值，即用户输入的姓名*/
    public TextField nameField;
    public String playerName;
    public Form nameForm;
    /**
     * Music setting at the moment the form opened, put back when it closes.
     */
    public boolean savedMusicOn;

    public String prompt;
    public Command okCommand = new Command("确定", Command.OK, 1);

    public ResultScreen(GameScreen context) {
        this.context = context;
        this.visible = false;
    }

    /** 启动画面*/
    public final void show() {
        this.visible = true;
        this.showNameInput();
    }
    /** 断开画面*/
    private void deactivate() {
        this.visible = false;
    }

    public final void paint(Graphics g, int tick) {
        if (this.visible) {
            g.setColor(0xfee95e);
            // 获得停止类型
            if (this.context.resultState == 1) {
                // 失败
                g.drawString("你失败了", (GameScreen2.screenWidth - 48) / 2, 80, 0);
                g.drawString("点击确定或5键", (GameScreen2.screenWidth - 84) / 2, 100, 0);
                g.drawString("（重玩本关）", (GameScreen2.screenWidth - 72) / 2, 120, 0);
            } else if (this.context.resultState == 2) {
                // 获胜
                g.drawString("本关得分"+ this.context.gameplayScreen.score, (GameScreen2.screenWidth - 72) / 2, 60, 0);
                g.drawString("恭喜你顺利过关", (GameScreen2.screenWidth - 84) / 2, 80, 0);
                g.drawString("可惜没有创造记录", (GameScreen2.screenWidth - 96) / 2, 100, 0);
                g.drawString("加油哦", (GameScreen2.screenWidth - 48) / 2, 120, 0);
            } else if (this.context.resultState == 3) {
                // While resultState is 3 every repaint makes the form current again, until OK
                // moves the state to 4.
                this.context.display.setCurrent(this.nameForm);
            } else if (this.context.resultState == 4) {
                // Ranking rows are 15 pixels apart from y 90 to 150, with names at x 50 and scores
                // at x 100.
                g.drawString("富人榜", 70, 40, 0);
                g.drawString("姓名", 50, 70, 0);
                g.drawString("金钱", 100, 70, 0);
                g.drawString(this.rankNames[0], 50, 90, 0);
                g.drawString(this.rankNames[1], 50, 105, 0);
                g.drawString(this.rankNames[2], 50, 120, 0);
                g.drawString(this.rankNames[3], 50, 135, 0);
                g.drawString(this.rankNames[4], 50, 150, 0);
                g.drawString(this.rankScores[0]+"", 100, 90, 0);
                g.drawString(this.rankScores[1]+"", 100, 105, 0);
                g.drawString(this.rankScores[2]+"", 100, 120, 0);
                g.drawString(this.rankScores[3]+"", 100, 135, 0);
                g.drawString(this.rankScores[4]+"", 100, 150, 0);
            }
        }
    }

    // ---------------------------------- 输入键 ----------------------------------
    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == this.okCommand) {
            // 添加排行榜记录
            this.saveRankAndContinue();
        }
    }

    /** 结果画面键盘输入*/
    public final void handleResultKey(int key) {
        // The masks are the FIRE and key-5 bits plus 0x2000, the same confirm set MapMenu uses.
        // resultState 3 has no branch, so keys do nothing while the form is up.
        if ((this.context.keyState & 0x100) != 0 || (this.context.keyState & 0x800000) != 0 || (this.context.keyState & 0x2000) != 0) {
            if (this.context.resultState == 1) {
                GameScreen2.won = false;
                this.deactivate();
                // A failure restarts the same stage: sub-state 3, background shown, enemy images
                // reloaded and the shooter begun and advancing again.
                this.context.setSubState(3);
                this.context.scrollBackground.show();
                this.context.enemyStage.loadImages();
                this.context.gameplayScreen.beginShooter();
                this.context.gameplayScreen.startAdvance();
            } else if (this.context.resultState == 2) {
                GameScreen2.won = false;
                this.deactivate();
                // The next stage unlocks only when the cleared stage is the furthest and fewer
                // than 3 are open. Clearing stage 1 with maxStage 1 makes it 2; replaying stage 1
                // with maxStage 2 changes nothing.
                if (this.context.mapMenu.maxStage < 3 &&
                        this.context.mapMenu.currentStage == this.context.mapMenu.maxStage) {
                    this.context.mapMenu.maxStage++;
                }
                this.context.setSubState(2);
            } else if (this.context.resultState == 4) {
                GameScreen2.won = false;
                this.deactivate();
                if (this.context.mapMenu.maxStage < 3 &&
                        this.context.mapMenu.currentStage == this.context.mapMenu.maxStage) {
                    this.context.mapMenu.maxStage++;
                }
                this.context.setSubState(2);
            }
        }
    }

    /** 创建名字输入框及其相应的属性*/
    private void showNameInput() {
        // 输入部分
        if (this.context.resultState == 2) {
            // Only a clear (resultState 2) builds a form; a failure shows its message alone.
            this.nameForm = new Form("恭喜您创造了新记录");
            // The field starts with the text 匿名 and holds at most 3 characters.
            this.nameField = new TextField("", "匿名", 3, TextField.ANY);
            this.prompt = new StringBuffer("您的得分为").append(this.context.gameplayScreen.score).append("，请在上边的框中输入您的名字。").toString();
            this.nameForm.append(this.nameField);
            this.nameForm.append(this.prompt);
            // 获得当前的排行榜记录
            this.context.rankTable.saveScores();
            // 不被挤下榜则开始
            if (1 == this.context.rankTable.checkScore(this.context.gameplayScreen.score)) {
                //存储当前音乐开关的状态
                this.savedMusicOn = this.context.musicOn;
                //关闭音乐
                this.context.setMusicEnabled(false);
                // 设置当前屏幕
                this.context.display.setCurrent(this.nameForm);

                // 设置响应事件
                this.nameForm.addCommand(this.okCommand);
                this.nameForm.setCommandListener(this);
                // Moving to 3 only when checkScore returns 1 means a score that misses the table
                // leaves resultState at 2, so the plain clear message is drawn.
                this.context.resultState = 3;
            }
            // The store is closed whether or not the form was opened.
            this.context.rankTable.closeScores();
        }
    }

    /**
     * 获得最新的排行榜
     */
    private void saveRankAndContinue() {
        // Acts only in state 3, so OK has no effect once the ranking has been stored.
        if (this.context.resultState == 3) {
            this.context.rankTable.saveScores();

            // The name is trimmed, and anything longer than 3 is cut to characters 1 and 2, so
            // "ABCD" becomes "BC". An empty name or either of the two ellipsis spellings becomes
            // 匿名.
            this.playerName = this.nameField.getString();
            this.playerName = this.playerName.trim();
            if (this.playerName.length() > 3) {
                this.playerName = this.playerName.substring(1, 3);
            }
            if (this.playerName.length() == 0 || this.playerName.equals("...") || this.playerName.equals("。。。")) {
                this.playerName = "匿名";
            }
            // 根据当前得分批量更新排名表数据（名字+分数）
            this.context.rankTable.addScore(this.context.gameplayScreen.score, playerName);
            // 将最新的结果回写表
            for (int i = 0; i < 5; i++) {
                // Copying after addScore means the drawn ranking already contains the new entry.
                this.rankNames[i] = this.context.rankTable.getName(i);
                this.rankScores[i] = this.context.rankTable.getScore(i);
            }
            // 回复常规界面，即GameCanvas
            this.nameForm.removeCommand(this.okCommand);
            // With the command detached, the canvas current again and the saved music choice
            // restored, resultState 4 makes paint draw the ranking.
            this.nameForm.setCommandListener(null);
            this.context.display.setCurrent(this.context);
            this.context.setMusicEnabled(this.savedMusicOn);
            this.context.resultState = 4;
        }
    }
}
