/*
 * Pairs an IpAddress with a port, where -1 means no port was given. The string constructor splits
 * "host:port" at the first colon. Equality needs the same port and equal IpAddress string forms.
 */
package com.garlero.voipbase;

public class SocketAddress
{
	IpAddress ipaddr;
	int port = -1;
	 
	private void init(IpAddress addr, int p)
	{
		 ipaddr = addr;
		 port = p;	 
	}
	
	public SocketAddress(IpAddress addr, int p)
	{ 		 
		 init(addr, p);
	}
	
	public SocketAddress(String addrport)
	{		 
		 int index = addrport.indexOf(':');
		 
		 int p = -1;
		 if(index >= 0)
		 {
			 String ip = addrport.substring(0, index);
			 try
			 {
				 p = Integer.parseInt(addrport.substring(1 + index));
				 addrport = ip;
			 }
			 catch(Exception e)
			 {
				 addrport = ip;
			 }
		 }
		 
		 IpAddress addr = new IpAddress(addrport);
		 init(addr, p);
	}
	
	public SocketAddress(SocketAddress addr)
	{ 		 
		 init(addr.ipaddr, addr.port);
	}
	
	public SocketAddress(String addr, int p)
	{
		 init(new IpAddress(addr), p);
	}
	
	public IpAddress getAddress()
	{ 
		return ipaddr;
	}
	
	public int getPort()
	{ 
		return port;
	}
	
	@Override
	public Object clone()
	{
		 return new SocketAddress(this); 
	}
			 
	@Override
	public boolean equals(Object o)
	{
	    try 
	    { 
	        SocketAddress other = (SocketAddress)o;
	        if(port == other.port && ipaddr.equals(other.ipaddr))
	        	return true;
	        else
	       		return false;
	    }
    	catch (Exception e)
	{  
	    	return false;
	    }		
	}
	
	@Override
	public String toString()
	{
    	return ipaddr.toString()+":"+String.valueOf(port);
	}  
	
}
