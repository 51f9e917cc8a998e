/*
 * Stores an IP address as a string, an InetAddress, or both, and fills in whichever form is
 * missing only when it is asked for. getInetAddress looks up the string form on its first call.
 * toString derives the string from the InetAddress and caches it. Two objects are equal when their
 * string forms match. A static field holds this machine's IPv4 address, and setLocalIpAddress
 * recomputes it by scanning the network interfaces.
 */
package com.garlero.voipbase;

import com.lanvemex.common.NetUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class IpAddress
{	
	String address;
	InetAddress inet_address;
	public static String localIpAddress = "127.0.0.1";
	
	 private void init(String addr, InetAddress inetaddr)
	 {
		address = addr;
		inet_address = inetaddr;
	 }
	 
	 IpAddress(InetAddress addr)
	 {
		 init(null, addr);
	 }
	 	
	 InetAddress getInetAddress()
	 {
		if (inet_address == null)
		{
			try
			{
				// If the lookup fails, inet_address stays null, so a later call tries the lookup
				// again.
				inet_address = InetAddress.getByName(address);
			}
			catch (UnknownHostException e)
			{
				inet_address = null;
			}
		}
		return inet_address; 
	 }
	 
	 public IpAddress(String addr)
	 {
		 init(addr, null);
	 }
	 
	 public IpAddress(IpAddress addr)
	 {
		 init(addr.address, addr.inet_address);
	 }
	 
	 @Override
	 public  Object clone()
	 {
		 return new IpAddress(this);
	 }
	 
	 @Override
	 public boolean equals(Object o)
	 {	 					 
	     try 
	     {
	         IpAddress other = (IpAddress)o;
	         // A wrong type, a null argument, or a null string form throws inside this block, and
	         // the catch turns that into false.
	         if(toString().equals(other.toString()))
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
		 // With neither form set, there is nothing to print, so the result is null.
		 if (!(address != null || inet_address != null))
			 return null;
		 if ((address == null) && (inet_address != null))
			 address = inet_address.getHostAddress();
		 return address;
	 }
	 
	 public static IpAddress getByName(String addr) throws UnknownHostException
	 {
		 InetAddress inetaddr = InetAddress.getByName(addr);
		 return new IpAddress(inetaddr);
	 }
	 
	 public static void setLocalIpAddress()
	 {	
		 // The value is reset to loopback first, so an interface scan that fails or finds nothing
		 // leaves the default in place.
		 IpAddress.localIpAddress = "127.0.0.1";
		 try 
		 {
			 //获取本地所有网络接口
			 Enumeration <NetworkInterface> localNetworks = NetworkInterface.getNetworkInterfaces();
			 //遍历所有网络接口
			 while (localNetworks.hasMoreElements()) 
			 {
				 NetworkInterface tmpNetwork = localNetworks.nextElement();
			     Enumeration<InetAddress> tmpAddressList = tmpNetwork.getInetAddresses();
			     while (tmpAddressList.hasMoreElements()) {
			    	 InetAddress tmpAddress = tmpAddressList.nextElement();
			    	 // Every non-loopback IPv4 match overwrites the field, so the last one found
			    	 // wins.
			    	 if(!tmpAddress.isLoopbackAddress() && tmpAddress instanceof Inet4Address)
			    		 IpAddress.localIpAddress = tmpAddress.getHostAddress().toString();
			     }
			 }
		 } 
		 catch (SocketException e){}
		 
		 // Whatever NetUtil.isValidIp rejects falls back to loopback.
		 if(!NetUtil.isValidIp(IpAddress.localIpAddress))
			 IpAddress.localIpAddress = "127.0.0.1";
	 }
}
