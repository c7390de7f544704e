package air.com.gan.orc.real;

public class GetVersionCode 
{
    // this function prints the version name of the Android application
    // to standard out.
    public static void main(String[] args)
    {
        // Writes only the version string and a newline to standard out.
        System.out.println("1.3.1");
    }	
}
