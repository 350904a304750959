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
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal PIN prompt, where getPin gives the entered text or null after the dialog is hidden.
 */
class KeyInputDialog extends Dialog {

	// enter button
	private Button pinSendButton_;
	// cancel button
	private Button pinCancelButton_;
	// user input message
	private Label userMessage_;
	// PIN field
	private TextField pinField_;
	// input PIN
	private String pinStr_;

	KeyInputDialog(Frame parent, String title, String msg) {
		// Modal, so setVisible(true) blocks the caller until one of the handlers hides the dialog.
		super(parent, title, true);

		// enter button
		pinSendButton_ = new Button("OK");
		pinSendButton_.setSize(new Dimension(80, 20));
		pinSendButton_.setVisible(true);
		pinSendButton_.setLocation(new Point(105, 80));

		// cancel button
		pinCancelButton_ = new Button("Cancel");
		pinCancelButton_.setSize(new Dimension(80, 20));
		pinCancelButton_.setVisible(true);
		pinCancelButton_.setLocation(new Point(205, 80));

		// user input messgse Label
		userMessage_ = new Label(msg);
		userMessage_.setSize(new Dimension(250, 20));
		userMessage_.setVisible(true);
		userMessage_.setLocation(new Point(20, 30));

		// user PIN input field
		pinField_ = new TextField();
		pinField_.setSize(new Dimension(250, 20));
		pinField_.setVisible(true);
		pinField_.setLocation(new Point(20, 50));
		pinField_.setEchoChar('*');

		// show in screen center
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(new Dimension(300, 120));
		setLocation(new Point(screenSize.width / 2 - 150,
				screenSize.height / 2 - 80));
		setResizable(false);// user can not change size
		// Without a layout manager, the sizes and locations set above are used as they are.
		setLayout(null);

		// add to dialog
		add(pinField_);
		add(pinSendButton_);
		add(pinCancelButton_);
		add(userMessage_);

		// add event handler for window event
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				// event handle (close X button) is same with cancel button
				thisPinCancel();
			}
		});

		// sned button handler
		pinSendButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				thisPinSend();
			}
		});

		// cancel button handler
		pinCancelButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				thisPinCancel();
			}
		});
	}

	// sned button event
	private void thisPinSend() {
		pinStr_ = pinField_.getText();
		// Empty input leaves the dialog open, so the blocked caller keeps waiting.
		if (pinStr_.equals("")) // check empty input
		{
			return;
		}
		this.setVisible(false);
		return;
	}

	// cancel button event
	private void thisPinCancel() {
		// Null tells the caller that the user cancelled or closed the window rather than entering
		// a PIN.
		pinStr_ = null;
		this.setVisible(false);
		return;
	}

	// access return value
	String getPin() {
		return pinStr_;
	}
}
