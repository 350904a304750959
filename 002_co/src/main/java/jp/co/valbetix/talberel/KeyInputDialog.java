/*
 * Modal AWT dialog that asks for a PIN through a masked text field with OK and Cancel buttons
 * placed at fixed coordinates. The constructor builds and wires the components. OK stores the
 * field text and hides the dialog unless the text is empty. Cancel or closing the window sets the
 * result to null and hides it. Because the dialog is modal, a caller's setVisible(true) blocks
 * until it hides, after which getPin yields the entered text or null.
 */
package jp.co.valbetix.talberel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

class KeyInputDialog extends Dialog
{
  private TextField pinField_ = new TextField();
  private Button okButton_ = new Button("OK");
  private Button cancelButton_ = new Button("Cancel");
  private Label userMessage_;
  
  /**
   * Result read by getPin; it stays null until OK is pressed with text.
   */
  private String pinStr_;
  
  KeyInputDialog(Frame parent, String title, String msgStr)
  {
    super(parent,title,true);
          
    //各部品の配置
    okButton_.setSize(new Dimension(80,20));
    okButton_.setVisible(true);
    okButton_.setLocation(new Point(105,80));
    
    cancelButton_.setSize(new Dimension(80,20));
    cancelButton_.setVisible(true);
    cancelButton_.setLocation(new Point(205,80));
    
    userMessage_ = new Label( msgStr );
    userMessage_.setSize(new Dimension(250,20));
    userMessage_.setVisible(true);
    userMessage_.setLocation(new Point(20,30));
    
    pinField_.setSize(new Dimension(250,20));
    pinField_.setVisible(true);
    pinField_.setLocation(new Point(20,50));
    pinField_.setEchoChar('*');
      
    //各種パラメータの追加
    Dimension scrn = Toolkit.getDefaultToolkit().getScreenSize();
    this.setSize(new Dimension(300,120));
    // Places the 300x120 dialog in the middle of the screen, raised a little by using 80 instead
    // of half the height; on a 1920x1080 screen it lands at (810, 460).
    this.setLocation(new Point(scrn.width / 2 - 150, scrn.height / 2 - 80));
    this.setResizable(false);
    // A null layout makes the setSize and setLocation calls above take effect, where a layout
    // manager would recompute the positions.
    this.setLayout(null);
    
    this.add(pinField_);
    this.add(okButton_);
    this.add(cancelButton_);
    this.add(userMessage_);
      
    //リスナ
    this.addWindowListener(
      new java.awt.event.WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          thisPinCancel();
        }
      });
    
    okButton_.addActionListener(
      new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          thisPinSend();
        }
      });
    
    cancelButton_.addActionListener(
        new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          thisPinCancel();
        }
      }
    );
  }
  
  private void thisPinSend()
  {
    pinStr_ = pinField_.getText();
    //空の入力では閉じない
    if (pinStr_.equals(""))
      return;
    
    this.setVisible(false);
  }
  
  final void thisPinCancel()
  {
    // Null tells getPin's caller the entry was cancelled, whether by the Cancel button or by
    // closing the window.
    pinStr_ = null;
    this.setVisible(false);
  }

  String getPin()
  {
    return pinStr_;
  }
}
