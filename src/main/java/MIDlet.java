/*
 * Shows two timed logo screens and then a main list built from /main.txt. Each chosen item opens
 * either a second list or a form of text and images, all read as I18NPackage records. The main
 * list appears only if its item count equals a value derived from /midapi.grd, and if that file's
 * digit sum plus the total length of the item texts equals the number in /midmod.grd. strK and
 * strK2 keep item keys by list position for commandAction.
 */
import I18N.I18NPackage;

import IxdeLor.LogoCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

public class MIDlet extends javax.microedition.midlet.MIDlet implements CommandListener  {

	private List list;
	private List list2;
	private Form form;
	Display display;
	private StringItem stringitem;
	private Image image;
	private ImageItem imageitem;
	
	private String s;

	/**
	 * Holds the resource name for each main list entry, indexed like the list; its 255 slots bound
	 * the item count.
	 */
	public String[] strK = new String[255];
	public String[] strK2 = new String[255];

	private Command next = new Command("Выбрать", Command.OK, 0);
	private Command next2 = new Command("Выбрать", Command.OK, 0);
	private Command back2 = new Command("Назад", Command.BACK, 0);
	private Command back_l = new Command("Назад", Command.BACK, 0);
	private Command back_l2 = new Command("Назад", Command.BACK, 0);
	private Command stop = new Command("Выход", Command.EXIT, 0);

	String ks = new String();
	String vs = new String();

	/**
	 * L sums the lengths of the main list texts; SS is set by grd before start_list reads any
	 * items.
	 */
	int L, SS;
	
	LogoCanvas Logo;

	public void startApp() {

		display = Display.getDisplay(this);
		// logo, then splash screen, then the main list
		display.setCurrent(Logo = new LogoCanvas("/logo.png") 
				{
					// Runs on the thread LogoCanvas starts at its first paint; hide(1500) blocks
					// until 1.5 s after the latest paint, and the splash screen then follows the
					// same way.
					public void run() 
					{
						hide(1500);
						display.setCurrent(Logo = new LogoCanvas("/splash.png") 
								{
									public void run() 
									{
										hide(1500);
										start_list("/main.txt");
									}
								});
					}
				});
	}
	
	private int grd()
	{
		I18NPackage inp = new I18NPackage("/midapi.grd");
		inp.value.delete(0, inp.value.length());
		inp.readLine();
		unload(inp.is);
		vs = inp.value.toString();
		int k = 0;

		s = vs;
		// Needs at least nine leading digits; for "123456789" key1 to key4 are 3, 5, 7 and 9, so
		// the result is 3 * 7 + 5 + 9 = 35 and SS becomes 45.
		int key1 = Integer.parseInt(s.substring(2,3));
		int key2 = Integer.parseInt(s.substring(4,5));
		int key3 = Integer.parseInt(s.substring(6,7));
		int key4 = Integer.parseInt(s.substring(8,9));

			// sum of the first nine digits
			for(int i = 0; i < 9; i++)
			{	k = k + Integer.parseInt(s.substring(i, i+1));
			}
			SS = k;

			return key1 * key3 + key2 + key4;
	}
	private int grd2()
	{
		I18NPackage inp = new I18NPackage("/midmod.grd");
		inp.value.delete(0, inp.value.length());
		inp.readLine();
		unload(inp.is);
		vs = inp.value.toString();

		s = vs;
		// The whole value of the single record must parse as an int.
		return Integer.parseInt(s);
		
	}
	
	final void start_list(String URL)
	{
		int j = 0;

		I18NPackage inp =new I18NPackage(URL);
		String[] value;

		if(inp.readLine() >= 0)
		{
			ks = inp.key.toString();
			vs = inp.value.toString();
			String Title = vs;
			// The header record's key is the item count and its value is the list title.
			int size = Integer.parseInt(ks);
			if(size != grd()) return;
			L = 0;
			value = new String[size];

			while(true)
			{
				inp.key.delete(0, inp.key.length());
				inp.value.delete(0, inp.value.length());

				if(inp.readLine() == -1)
				{
					// the list is shown only if the checksum matches
					if(SS + L != grd2()) return;
					else{
						list = new List(Title, List.IMPLICIT, value, null);
		                list.addCommand(next);
		                list.addCommand(stop);
		                list.setCommandListener(this);
		                display.setCurrent(list);
						return;
					}
				}
				ks = inp.key.toString();
				// The first character of each item key is dropped before the key is stored as a
				// resource name.
				ks = ks.substring(1, ks.length());
				vs = inp.value.toString();

				// The header count sizes value, so the file must not hold more items than it
				// states.
				strK[j] = ks;
				value[j] = vs;
				L = L + value[j].length();
				j++;
			}
		}
				
	}

	public void start_list2(String file)
	{
		I18NPackage inp =new I18NPackage(file);
		String[] value;

		int i = 0;

		if(inp.readLine() >= 0)
		{
			ks = inp.key.toString();
			vs = inp.value.toString();
			// Unlike start_list, no check is made here; kol only sizes the array.
			int kol = Integer.parseInt(ks);
			value = new String[kol];

		    String Title = vs;

			while(inp.readLine() != -1)
			{
				ks = inp.key.toString();
				ks = ks.substring(1, ks.length());
				vs = inp.value.toString();
				
				strK2[i] = ks;

				value[i] = vs;
				i++;
			}

			list2 = new List(Title, List.IMPLICIT, value, null);
	        list2.addCommand(next2);
	        list2.addCommand(back2);
	        list2.setCommandListener(this);
	        display.setCurrent(list2);
		}
	}
	public void start_form(String URL, int t)
	{
		
		I18NPackage inp =new I18NPackage(URL);
	    if(inp.readLine() >= 0)
		{
			ks = inp.key.toString();
			vs = inp.value.toString();

			String Header = vs;

			form = new Form(Header);
			Alert alert = null;

			while(inp.readLine() != -1)
			{
				ks = inp.key.toString();
				ks = ks.substring(1, ks.length());
				vs = inp.value.toString();

				// An unknown key shows an error alert; once it is dismissed, the form follows.
				if(!ks.equals("t") && !ks.equals("p")) {
					alert = new Alert("Ошибка загрузки файла!");
					alert.setTimeout(Alert.FOREVER);
					}
				
				if (ks.equals("t"))
				{
					stringitem = new StringItem(null, vs);
					form.append(stringitem);
				}

				if (ks.equals("p"))
				{
					try 
					{
						
						// vs is a resource path; an image that fails to load is skipped.
						image = Image.createImage(vs);
						imageitem = new ImageItem("", image, ImageItem.LAYOUT_CENTER, null);
						form.append(imageitem);

					} 
					catch (IOException e) {}
				}
			}
			// t is 1 for forms opened from the main list, so back_l returns there; otherwise
			// back_l2 returns to list2.
			if(t==1) form.addCommand(back_l);
			else form.addCommand(back_l2);
			
			form.setCommandListener(this);
			if(alert != null) display.setCurrent(alert, form);
			else display.setCurrent(form);
		}
	}
					
			
	public void pauseApp() 
	{
		
	}

	public void destroyApp(boolean unconditional){}

	public void commandAction(Command c, Displayable d) 
	{
		// SELECT_COMMAND comes from either implicit list; isShown tells whether the main list is
		// current, otherwise the selection is read from list2.
		if(c == List.SELECT_COMMAND)
		{
			if(list.isShown()) 
			{
				// Characters 1 to 4 of the key pick the target: a key like "/list1.txt" gives
				// "list" and opens a sub-list, and anything else opens a form. The key needs at
				// least five characters.
				if(strK[list.getSelectedIndex()].substring(1,5).equals("list"))
					start_list2(strK[list.getSelectedIndex()]);
				else start_form(strK[list.getSelectedIndex()], 1);
			}
			else start_form(strK2[list2.getSelectedIndex()],0);
		}

		if(c == stop)
		{
			destroyApp(false);
			notifyDestroyed();
		}
		if(c == next)
		{	
			if(strK[list.getSelectedIndex()].substring(1,5).equals("list"))
				start_list2(strK[list.getSelectedIndex()]);
			else start_form(strK[list.getSelectedIndex()], 1);
		}
		if(c == next2)
		{
			start_form(strK2[list2.getSelectedIndex()],0);
		}
		if(c == back_l)
        {
            Display.getDisplay(this).setCurrent(list);
        }

		if(c == back_l2)
	    {
	        Display.getDisplay(this).setCurrent(list2);
	    }
		if(c == back2)
		{
			Display.getDisplay(this).setCurrent(list);
		}
	}	
	/**
	 * Returns -1 if closing fails; callers ignore the result.
	 */
	private int unload(InputStream is)
	{
		try 
		{	
			is.close();
		} 
		catch (IOException e) 
		{
			return -1;
		}
		return 0;
	}
}
