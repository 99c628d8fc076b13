package IxdeLor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Subclasses supply run(), which is started in a new thread on the first paint only.
 */
public abstract class LogoCanvas extends Canvas implements Runnable
{
	protected Image logoImage = null;
	protected long startTime = 0;
	private String name;

	/** Создает логотип из файла по указанному пути 
	 * @param path путь к логотипу (ресурсу) */
	public LogoCanvas(String path)
	{
	     // сохранить путь к логотипу
	     name = path;
	     
	     try
	     {
	          // загрузить логотип
	          logoImage = Image.createImage(path);
	     }
	     catch(Exception ex)
	     {
	     }
	}

	         
	/** Рисует логотип
	 * @param g контекст графики, на котором рисуем */
	protected synchronized void paint(Graphics g)
	{
		// Compares references, not contents; only a literal that is interned to the same string
		// picks the black background.
		if(name == "/logo.png") g.setColor(0,0,0);
		else g.setColor(255, 255, 255);
	     // заливаем фон
	     g.fillRect(0, 0, getWidth(), getHeight());
	     
	     // если логотип удалось загрузить, рисуем его по центру экрана
	     if(logoImage != null)
	          g.drawImage(logoImage,
	               (getWidth() - logoImage.getWidth()) / 2,
	               (getHeight() - logoImage.getHeight()) / 2,
	               0);
	     
	     // при первой отрисовке создаем и запускаем поток, который скроет логотип через заданное время
	     if(startTime == 0)
	          new Thread(this).start();
	             
	     // отмечаем время отображения логотипа
	     startTime = System.currentTimeMillis();
	}
	
	/** Скрывает логотип с экрана
	 * @param delay время задержки, по истечении которого будет скрыт логотип */
	public synchronized void hide(long delay)
	{
	     // высчитываем интервал сна
	     long sleep = delay;
	     // Counts the delay from the last paint; a canvas never painted waits the full delay.
	     if(startTime != 0)
	          sleep += startTime - System.currentTimeMillis();
	     
	     // если требуется, засыпаем
	     if(sleep > 0)
	     {
	          try
	          {
	               // Waits on this canvas's monitor; paint is synchronized too, so it blocks while
	               // a hide is waiting.
	               wait(sleep);
	          }
	          catch(Exception ex)
	          {
	          }
	     }
	     
	     // можно удалить логотип
	     logoImage = null;
	}

}
