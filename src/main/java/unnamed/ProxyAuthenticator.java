/*
 * Gives stored proxy credentials to the JVM's network authentication. install stores them in one
 * shared Authenticator and makes it the process-wide default.
 */
package unnamed;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator
{
  private static final ProxyAuthenticator instance = new ProxyAuthenticator();

  private ProxyCredentials credentials;

  public static void install(ProxyCredentials credentials)
  {
    instance.setCredentials(credentials);
    setDefault(instance);
  }

  @Override
  protected PasswordAuthentication getPasswordAuthentication()
  {
    // Only proxy challenges get the stored user and password. Server challenges, and proxy
    // challenges before credentials are set, fall back to the base Authenticator, which returns
    // null.
    if(Authenticator.RequestorType.PROXY.equals(getRequestorType()))
    {
      if(credentials == null)
      {
        return super.getPasswordAuthentication();
      }
      String username = credentials.getUser();
      String password = credentials.getPassword();
      return new PasswordAuthentication(username, password.toCharArray());
    }
    return super.getPasswordAuthentication();
  }

  public void setCredentials(ProxyCredentials credentials)
  {
    this.credentials = credentials;
  }
}
