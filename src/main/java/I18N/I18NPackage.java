/*
 * Reads a bundled resource as key/value records, one per readLine call, leaving them in the public
 * key and value buffers. A key runs up to '~' with newlines dropped, a value runs up to '&' and is
 * decoded from UTF-8, and '$' ends the data. Both buffers are cleared at the start of each read,
 * so callers copy them before the next call.
 */
package I18N;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public class I18NPackage 
{

   private String resourceFile;
   private DataInputStream reader;
   public StringBuffer key = new StringBuffer();
   public StringBuffer value = new StringBuffer();
   public InputStream is;
   /**
    * status holds the loadResources result: 0 on success, -1 for a null name or a missing
    * resource.
    */
   public int  status,retvalue;
   public static final char DELIMITER = '~';
   public static final char ENDLINE = '&';
   public static final char ENDFILE = '$';
   public static final char ENDSTRING = '\n';
   public boolean endFILE=false;

   public I18NPackage(String theResourceFile)
   {
      status = loadResources(theResourceFile);
      if(status < 0) retvalue = -1;
      retvalue = 0;
   }

   public int loadResources(String theResourceFile)
   {
	   if(theResourceFile == null) return -1;
	   is = getClass().getResourceAsStream(theResourceFile);
	   if(is == null) return -1;
	   reader = new DataInputStream(is);
	   return 0;
   }

   /**
    * Returns 0 after a full record, and -1 in three cases: once the key reaches '$' (the stream is
    * then closed), when '$' cuts off a multi-byte value, or when nothing was opened.
    */
   public int readLine()
   {
      if((key == null) || (value == null) || (reader == null) )
      {
         return -1;
      }
      try
      {
         if(readKey(reader) < 0)
         {
           reader.close();
           return -1;
         }
         else
         {
	          if(readValue(reader) < 0) return -1;
             return 0;
          }
      }
      catch(IOException except)
      {
         return 0;
      }
    }
    private int readKey(DataInputStream reader)throws IOException
    {
		key.delete(0, key.length());
      
		int c;
		// Only '~' or '$' end this loop; every other byte except '\n' is appended as one char.
		c = reader.read();
		while(c != DELIMITER && c != ENDFILE)
		{
			if(c != ENDSTRING) key.append((char)c); //если символ не конец строки то добавляем к текущему значению key
			c = reader.read(); //считывать следующий символ в Char только если текущий не DELIMITER
		}
		if(c == DELIMITER || c == ENDFILE)
		{
        	 if(c==ENDFILE) 
        	 {
        		endFILE = true;
        		return -1;
        	 }
        }
        else return 0;
		return 0;
    }
    private int readValue(DataInputStream reader)throws IOException, UTFDataFormatException
    {
		value.delete(0, value.length());

		int a;
		int b;
		if(endFILE) return -1;

		// A zero byte or end of stream also ends the value; a single-byte '$' here is kept as
		// ordinary text.
		while((a= reader.read()) > 0 && a != ENDLINE) //если считанное Char не конец строки
		{
			switch((a & 0xff) >> 4) //старшие 4 бита байта определяют длину UTF-8 последовательности
			{
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5: 
				case 6: 
				case 7:
				{
					value.append ((char)(a & 0xff)); //добавляем символ к текущему значению value
					break;
				}
				case 12:
				case 13:
				{
					b = getByte(reader);//считываем следующий байт, не закончился ли файл
					if(b==-1) return -1;//чтоб не было вылета из програмы
					if ((b & 0xC0) != 0x80) //побитовое логическое И с 0xC0, 0x80
					{					   
						throw new UTFDataFormatException();            
					}
					// For the bytes 0xD0 0x90: (0x10 << 6) | 0x10 gives the char 0x410.
					value.append( (char)(((a & 0x1F)<< 6) | (b & 0x3F)) );

					break;
				}
				case 14:
				{
					b = getByte(reader);
					if(b == -1) return -1;
					int c = getByte(reader);
					if(c == -1) return -1;
					if( ((b & 0xC0) != 0x80) || ((c & 0xC0) != 0x80) ) 
					{
						throw new UTFDataFormatException();
					}
					// Four bits from the lead byte and six from each continuation byte give 16
					// bits; lead bytes 0xF0 and above reach default and throw.
					value.append((char)(((a & 0x0F)<< 12) | ((b & 0x3F) << 6) | ((c & 0x3F) << 0)));
					break;
				}
				default:
				{			
					throw new UTFDataFormatException();            
				}     
			} 
		 }
		 return 0;
	}
   private int  getByte(InputStream is) throws IOException, UTFDataFormatException //переходим на следующий Byte
   {
         int a = is.read();
         // End of stream in the middle of a sequence throws, while '$' sets endFILE and yields -1
         // so readValue stops.
         if(a < 0 || a == ENDFILE)
         {
        	if(a==ENDFILE)
        	{
           		endFILE = true;
           		return -1;
        	}
        	else throw new UTFDataFormatException();            
         }
         return a;
   }
 }
